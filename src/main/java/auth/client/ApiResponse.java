/*
 * Turns a server JSON reply into a numeric code, a message and a data object, where code 0 means
 * success and any other value means error.
 */
package auth.client;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiResponse {
    public int code;
    public String message;
    public JSONObject data;

    public static ApiResponse parse(JSONObject response) {
        ApiResponse res = new ApiResponse();

        try{
            // Used when the key is absent; a JSONException, such as a non-numeric code, skips the
            // remaining steps and leaves their fields null.
            res.code = 99;
            if(response.has("code")){
                res.code = response.getInt("code");
            }

            res.message = "Có lỗi trong quá trình thực hiện";
            if(response.has("message")){
                res.message = response.getString("message");
            }

            res.data = new JSONObject();
            // A JSON null data value is treated like a missing key, giving an empty object.
            if(response.has("data") && !response.isNull("data")){
                res.data = response.getJSONObject("data");
            }
        }catch (JSONException e){
            e.printStackTrace();
        }

        return res;
    }

    public boolean isError(){
        return this.code != 0;
    }

    public boolean isSuccess(){
        return this.code == 0;
    }
}
