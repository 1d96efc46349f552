package vn.telvazo.gamesdk.models

import com.google.gson.annotations.SerializedName
import vn.telvazo.gamesdk.enums.GoErrorCode

/**
 * Class mô tả kết quả trả về của server
 * @param code là mã lỗi
 * @param message là chuỗi mô tả mã lỗi
 * @param rawData Object tổng quát hóa cho dữ liệu server trả về.
 * @param mustActive xác định token trả về có bị khóa do chưa kích hoạt hay không
 * @param nextStep xác định bước tiếp theo
 */
data class GoPlayApiResponse<T>(
    val code: Int = 99,

    val message: String = "Có lỗi trong quá trình thực hiện",

    @Suppress("UNCHECKED_CAST")
    @SerializedName("data")
    val rawData: T = null as T,

    val mustActive: Int? = null,

    val nextStep: Int? = null
) {
    fun getData(): T {
        return rawData
    }
    fun isSuccess(): Boolean {
        return code == GoErrorCode.Authen.OK.value
    }

    fun haveError(): Boolean {
        return code != 0
    }

    fun isMustActive(): Boolean {
        return mustActive != null && mustActive == 1
    }

    fun tokenExpired(): Boolean {
        return (code == GoErrorCode.Authen.EXPIRED.value) && message == "token_expired"
    }
}
