package com.galvano.platform.account.model;

import com.galvano.platform.account.model.annotation.PropertyName;
import com.galvano.platform.account.model.common.JoypleObject;

/**
 * Note the types: isConnected returns an int, 0 or 1, not a boolean. join_date is a long, while
 * unlinkable_date is an int and also has a string form.
 */
public interface JoypleService extends JoypleObject {

	/**
	 *서비스 유형: “joyple” (조이플),  “third_party” (써드파티)
	 *
	 * Return Value can be null
	 */
	@PropertyName("service_type")
	String getServiceType();

	/**
	 * 서비스 ID
	 * (조이플 또는 써드파티 별 고유값)
	 *
	 * Return Value can be null
	 */
	@PropertyName("service_id")
	String getServiceId();


	/**
	 * 0 : 비활성 상태(탈퇴)
	 * 1 : 활성 상태(접속완료)
	 */
	@PropertyName("status")
	int isConnected();


	/**
	 * 최초 가입 일자
	 * ex. 1572414240 UTC int
	 */
	@PropertyName("join_date")
	long getJoinData();


	/**
	 * 해당서비스에 가입된 유저의 고유번호
	 * 써드파티로 가입시 써드파티마다 부여되는 고유번호
	 * ex. 88392873268383
	 * <p>
	 * Return Value can be null
	 */
	@PropertyName("third_user_id")
	String getThirdUserId();


	/**
	 * 인증으로 변경 가능한 조건
	 * ex. true, false
	 */
	@PropertyName("unlinkable")
	boolean isUnlinkable();


	/**
	 * 인증으로 변경 가능한 날짜
	 * ex. 1572414240
	 */
	@PropertyName("unlinkable_date")
	int getUnLinkableDate();


	/**
	 * 인증으로 변경 가능한 날짜 (문자열)
	 * ex. 1572414240,
	 * string
	 * <p>
	 * Return Value can be null
	 */
	@PropertyName("unlinkable_date_string")
	String getUnlinkableDataString();


	/**
	 * 서비스 코드(정수형)
	 * 맵핑 위한 서비스 코드
	 * ex. 201
	 */
	@PropertyName("service_code")
	int getServiceCode();
}
