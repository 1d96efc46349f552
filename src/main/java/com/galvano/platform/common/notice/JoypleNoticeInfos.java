/*
 * Holds a notice-list response as raw JSON plus four typed lists. The constructor reads the arrays
 * "noticeList", "imageNoticeList", "bannerNoticeList" and "webviewNoticeList". It turns each array
 * into model objects by calling the model class's JSONObject constructor through reflection. The
 * lists are built once, and the getters return those same mutable lists.
 */
package com.galvano.platform.common.notice;

import com.galvano.platform.common.notice.model.BannerNoticeInfo;
import com.galvano.platform.common.notice.model.CommonNoticeInfo;
import com.galvano.platform.common.notice.model.ImageNoticeInfo;
import com.galvano.platform.common.notice.model.WebviewNoticeInfo;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JoypleNoticeInfos {
    private JSONObject mRawData;
    private List<CommonNoticeInfo> mCommonNoticeInfos;
    private List<ImageNoticeInfo> mImageNoticeInfos;
    private List<BannerNoticeInfo> mBannerNoticeInfos;
    private List<WebviewNoticeInfo> mWebviewNoticeInfos;

    /**
     * jsonObject must be non-null; a missing or non-array entry produces an empty list, so no
     * getter returns null.
     */
    public JoypleNoticeInfos(JSONObject jsonObject) {
        mRawData = jsonObject;
        mCommonNoticeInfos = crateNoticeInfo(
                CommonNoticeInfo.class, 
                jsonObject.optJSONArray("noticeList"));
        
        mImageNoticeInfos = crateNoticeInfo(
                ImageNoticeInfo.class,
                jsonObject.optJSONArray("imageNoticeList"));

        mBannerNoticeInfos = crateNoticeInfo(
                BannerNoticeInfo.class,
                jsonObject.optJSONArray("bannerNoticeList"));

        mWebviewNoticeInfos = crateNoticeInfo(
                WebviewNoticeInfo.class,
                jsonObject.optJSONArray("webviewNoticeList"));
    }

    /**
     * Elements that fail, through a missing constructor or a constructor that throws, are dropped
     * without notice. With a 3-element array whose second element fails, the list has 2 entries
     * and later items move forward.
     */
    private static <T> List<T> crateNoticeInfo(Class<T> clazz, JSONArray jsonArray) {
        if (jsonArray == null) {
            return new ArrayList<>();
        }

        List<T> noticeInfos = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                // If the JSONObject constructor is not accessible from this class, newInstance
                // throws for every element and the whole list ends up empty.
                Constructor<T> noticeInfo = clazz.getDeclaredConstructor(JSONObject.class);
                // optJSONObject returns null for a non-object element, and that null is passed to
                // the model constructor.
                noticeInfos.add(noticeInfo.newInstance(jsonArray.optJSONObject(i)));
            } catch (Exception ignored) { }
        }

        return noticeInfos;
    }

    /**
     * Returns the raw JSON as text; getRawDataWithJson returns the same object itself.
     */
    public String getRawData() {
        return mRawData.toString();
    }

    @Override
    public String toString() {
        // Prints the raw JSON followed by each list in a dashed block, one element per line using
        // its toString.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("--------JoypleNoticeInfos------\n");
        stringBuilder.append("\n");
        stringBuilder.append("RawData : ").append(mRawData).append("\n");

        stringBuilder.append("--------CommonNoticeInfos------\n");
        for (CommonNoticeInfo commonNoticeInfo : getCommonNoticeInfos()) {
            stringBuilder.append(commonNoticeInfo).append("\n");
        }
        stringBuilder.append("-------------------------------\n");

        stringBuilder.append("--------ImageNoticeInfos------\n");
        for (ImageNoticeInfo imageNoticeInfo : getImageNoticeInfos()) {
            stringBuilder.append(imageNoticeInfo).append("\n");
        }
        stringBuilder.append("-------------------------------\n");

        stringBuilder.append("--------BannerNoticeInfos------\n");
        for (BannerNoticeInfo bannerNoticeInfo : getBannerNoticeInfos()) {
            stringBuilder.append(bannerNoticeInfo).append("\n");
        }
        stringBuilder.append("-------------------------------\n");

        stringBuilder.append("--------WebviewNoticeInfos------\n");
        for (WebviewNoticeInfo webviewNoticeInfo : getWebviewNoticeInfos()) {
            stringBuilder.append(webviewNoticeInfo).append("\n");
        }
        stringBuilder.append("-------------------------------\n");

        return stringBuilder.toString();
    }

    public List<BannerNoticeInfo> getBannerNoticeInfos() {
        return mBannerNoticeInfos;
    }

    public List<CommonNoticeInfo> getCommonNoticeInfos() {
        return mCommonNoticeInfos;
    }

    public List<ImageNoticeInfo> getImageNoticeInfos() {
        return mImageNoticeInfos;
    }

    public JSONObject getRawDataWithJson() {
        return mRawData;
    }

    public List<WebviewNoticeInfo> getWebviewNoticeInfos() {
        return mWebviewNoticeInfos;
    }
}
