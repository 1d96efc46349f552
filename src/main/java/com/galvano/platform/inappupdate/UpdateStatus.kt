package com.galvano.platform.inappupdate

/**
 * Status values delivered to callbacks by checkUpdate and showUpdate.
 */
enum class UpdateStatus {
    /**
     * 새로운 업데이트가 있음
     */
    UPDATE_AVAILABLE,
    /**
     * 인앱 업데이트가 설정되어있지 않음
     */
    UPDATE_NOT_AVAILABLE,
    /**
     * update 가능한 정책이 아님
     */
    UPDATE_NOT_AVAILABLE_TYPE,
    /**
     * 업데이트외부 다운로드 완료됨
     */
    DOWNLOADED,
    /**
     * 업데이트가 완료되어 재부팅이 필요함
     */
    INSTALLED
}
