package com.galvano.platform.iaa;

import com.galvano.platform.common.log.JoypleLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ad data for one Joyple ad unit, built from the server JSON or restored from the string returned
 * by getRawInfo. After setDefaultAd succeeds, several getters switch to the default-ad values.
 */
public class JoypleIAAData {

    /**
     * Joyple IAA 데이터값
     * Joyple에서 내려주는 광고 데이터 원본 정보.
     */
    private String mRawInfo;

    /**
     * Joyple IAA 광고 유닛 ID
     */
    private final String mJoypleAdUnitId;

    /**
     * Tracking ID
     * Joyple에서 내려주는 광고 집행 트래킹 ID.
     */
    private final String mTrackingId;

    /**
     * Mediation 광고 일 경우, Mediation Network의 Ad Unit ID
     */
    private final String mAdNetworkAdUnitId;

    /**
     * Mediation Network 타입
     */
    private final int mAdNetworkType;

    /**
     * 광고 템플릿 HTML
     */
    private final String mAdTemplateHtml;

    /**
     * 광고 클릭 시 오픈 될 링크주소. (HTML URL)
     */
    private final String mLandingUrl;

    /**
     * 광고 비디오 썸네일 이미지 주소.
     */
    private final String mVideoThumbnail;

    /**
     * 광고 비디오 URL 주소.
     */
    private final String mVideoUrl;

    /**
     * 보상 지급 시간.
     * 설정된 값이 없다면, 기본적으로 15초
     */
    private int mTimeToReward;

    /**
     * 보상 아이디
     */
    private String mRewardId;

    /**
     * 보상 개수
     */
    private int mRewardCount;

    /**
     * 조이플AD 광고 VIEW 로그 주소
     */
    private final String mViewLogUrl;

    /**
     * 조이플AD 광고 클릭 로그 주소
     */
    private final String mClickLogUrl;

    /**
     * 조이플AD에서 Joyple AD 광고의 Default 비디오값
     */
    private final String mDefaultAdVideoUrl;

    /**
     * 조이플AD에서 Default 광고의 HTML Url
     */
    private final String mDefaultAdHtmlUrl;

    /**
     * 광고 클릭 로그 전송 결과
     */
    private boolean mbClickLogFinish = false;

    /**
     * 광고 실패상태에서 디폴트 광고를 보여주는지 여부
     */
    private boolean mbIsDefaultVideo = false;

    /**
     * 디폴트 광고를 보여줄 때, html 템플릿 화면 내용
     */
    private String mDefaultAdTemplateHtml;

    /**
     * 디폴트 광고를 보여줄 때, 실제로 보여줄 비디오 파일의 위치 path
     */
    private String mDefaultAdVideoFilePath;

    /**
     * 광고 로드 에러 타입
     */
    private EAdErrorType mAdErrorType = EAdErrorType.NULL;


    /**
     * Joyple IAA 생성자
     * UI 작업에 필요한 광고 정보
     *
     * @param strJoypleAdUnitId 조이플 광고 유닛 아이디
     * @param joypleAdObj       Joyple IAA 광고 정보 JSON 객체
     */
    public JoypleIAAData(String strJoypleAdUnitId, JSONObject joypleAdObj) {
        this.mJoypleAdUnitId = strJoypleAdUnitId;
        this.mTrackingId = joypleAdObj.optString("tracking_id");
        this.mAdNetworkAdUnitId = joypleAdObj.optString("ad_network_ad_unit_id");
        // -1 when the key is missing. getAdType treats every value other than the JOYPLE type
        // value as MEDIATION, including -1.
        this.mAdNetworkType = joypleAdObj.optInt("ad_network_type", -1);
        this.mAdTemplateHtml = joypleAdObj.optString("ad_template_html");
        this.mLandingUrl = joypleAdObj.optString("landing_url");
        this.mVideoThumbnail = joypleAdObj.optString("video_thumbnail");
        this.mVideoUrl = joypleAdObj.optString("video_url");
        // 15 when the key is missing. A value of -1 makes checkCreateVideoView return false.
        mTimeToReward = joypleAdObj.optInt("time_to_reward", 15);

        // Without a "reward" object, mRewardId stays null and mRewardCount stays 0.
        JSONObject rewardObj = joypleAdObj.optJSONObject("reward");
        if (rewardObj != null) {
            mRewardId = rewardObj.optString("item_id");
            mRewardCount = rewardObj.optInt("count");
        }

        this.mViewLogUrl = joypleAdObj.optString("view_log_url");
        this.mClickLogUrl = joypleAdObj.optString("click_log_url");
        this.mDefaultAdVideoUrl = joypleAdObj.optString("default_video_url");
        this.mDefaultAdHtmlUrl = joypleAdObj.optString("default_video_html");

        // Adds the unit id to the caller's JSON object so that mRawInfo carries it and the String
        // constructor can restore it. If put fails, the key is missing from raw info and the
        // restored unit id is "".
        try {
            joypleAdObj.put("joyple_ad_unit_id", mJoypleAdUnitId);
        } catch (Exception e) {
        }

        // Must run after the put above, or the unit id is lost from raw info.
        mRawInfo = joypleAdObj.toString();
    }

    /**
     * Joyple IAA 생성자
     * UI 작업에 필요한 광고 정보
     *
     * @param rawInfo 조이플 광고 원본정보
     */
    public JoypleIAAData(String rawInfo) throws JSONException {
        mRawInfo = rawInfo;

        JSONObject joypleAdObj = new JSONObject(rawInfo);

        // Reads the key written by the other constructor. It is "" when the raw string came from
        // somewhere else.
        this.mJoypleAdUnitId = joypleAdObj.optString("joyple_ad_unit_id");
        this.mTrackingId = joypleAdObj.optString("tracking_id");
        this.mAdNetworkAdUnitId = joypleAdObj.optString("ad_network_ad_unit_id");
        this.mAdNetworkType = joypleAdObj.optInt("ad_network_type", -1);
        this.mAdTemplateHtml = joypleAdObj.optString("ad_template_html");
        this.mLandingUrl = joypleAdObj.optString("landing_url");
        this.mVideoThumbnail = joypleAdObj.optString("video_thumbnail");
        this.mVideoUrl = joypleAdObj.optString("video_url");
        mTimeToReward = joypleAdObj.optInt("time_to_reward", 15);

        JSONObject rewardObj = joypleAdObj.optJSONObject("reward");
        if (rewardObj != null) {
            mRewardId = rewardObj.optString("item_id");
            mRewardCount = rewardObj.optInt("count");
        }

        this.mViewLogUrl = joypleAdObj.optString("view_log_url");
        this.mClickLogUrl = joypleAdObj.optString("click_log_url");
        this.mDefaultAdVideoUrl = joypleAdObj.optString("default_video_url");
        this.mDefaultAdHtmlUrl = joypleAdObj.optString("default_video_html");

        // Replaces the caller's string with the re-serialized object, so raw info has the same
        // form as in the other constructor.
        mRawInfo = joypleAdObj.toString();
    }

    /**
     * Video View 생성 Flag
     * 보상 지급 시간이 -1이 아닌 경우만, Video View 생성
     */
    public boolean checkCreateVideoView() {
        // Only exactly -1 turns off the video view. Zero and other negative values still create
        // it.
        if (mTimeToReward != -1) {
            return true;
        }

        return false;
    }

    public String getJoypleAdUnitId() {
        return mJoypleAdUnitId;
    }

    public String getTrackingId() {
        return mTrackingId;
    }

    public String getAdNetworkAdUnitId() {
        return mAdNetworkAdUnitId;
    }

    public String getAdTemplateHtml() {
        // In default-ad mode the template comes from the file read by setDefaultAd, not from the
        // server HTML.
        if (mbIsDefaultVideo) {
            return mDefaultAdTemplateHtml;
        }

        return mAdTemplateHtml;
    }

    public String getLandingUrl() {
        return mLandingUrl;
    }

    public String getVideoThumbnail() {
        return mVideoThumbnail;
    }

    public String getVideoUrl() {
        // Returns the local path from setDefaultLocalVideoPath. It is null if that path was never
        // set.
        if (mbIsDefaultVideo) {
            return mDefaultAdVideoFilePath;
        }

        return mVideoUrl;
    }

    public int getTimeToReward() {
        return mTimeToReward;
    }

    public void setTimeToReward(int nTimeToReward)
    {
        this.mTimeToReward = nTimeToReward;
    }

    public int getAdNetworkType() {
        return mAdNetworkType;
    }

    public EAdType getAdType() {
        if (mbIsDefaultVideo) {
            return EAdType.DEFAULT;
        }

        if (mAdNetworkType == EJoypleIAAType.JOYPLE.getTypeValue()) {
            return EAdType.JOYPLE_IN_HOUSE;
        }

        return EAdType.MEDIATION;
    }

    public String getRewardId() {
        // Default ads never carry a reward: the id is "" and the count is 0.
        if (mbIsDefaultVideo) {
            return "";
        }

        return mRewardId;
    }

    public int getRewardCount() {
        if (mbIsDefaultVideo) {
            return 0;
        }

        return mRewardCount;
    }

    public String getViewLogUrl() {
        return mViewLogUrl;
    }

    public String getClickLogUrl() {
        return mClickLogUrl;
    }

    public boolean isClickLogFinish() {
        return mbClickLogFinish;
    }

    public void setClickLogFinish(boolean bFinish) {
        mbClickLogFinish = bFinish;
    }

    public String getDefaultAdVideoUrl() {
        return mDefaultAdVideoUrl;
    }

    public String getDefaultAdHtml() {
        return mDefaultAdHtmlUrl;
    }

    /**
     * Reads the template file line by line and ends every line with "\n", including the last one.
     * Default mode is turned on only after the whole file is read. On a read error the exception
     * propagates and the flag stays false.
     */
    public void setDefaultAd(File file) throws Exception {
        StringBuilder strBuilder = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String readLine;
            while ((readLine = reader.readLine()) != null) {
                strBuilder.append(readLine).append("\n");
            }
        }

        mDefaultAdTemplateHtml = strBuilder.toString();
        mbIsDefaultVideo = true;
    }

    public void setDefaultLocalVideoPath(String filePath) {
        JoypleLogger.d("setDefaultLocalVideoPath : " + filePath);
        mDefaultAdVideoFilePath = filePath;
    }

    public boolean isDefaultVideo() {
        return mbIsDefaultVideo;
    }

    public String getRawInfo() {
        return mRawInfo;
    }

    public void setAdErrorType(EAdErrorType errType) {
        mAdErrorType = errType;
    }

    public EAdErrorType getAdErrorType() {
        return mAdErrorType;
    }

    /**
     * A new snapshot on each call. Later changes to the error type or default mode are not
     * reflected in it.
     */
    public JoypleAdInfo getAdInfo() {
        return new JoypleAdInfo(getAdType(), getAdErrorType());
    }
}
