package com.valtarel.mobile.network

import com.valtarel.mobile.model.post.CreateOtpPost
import com.valtarel.mobile.model.response.HomeMenuResponse
import com.valtarel.mobile.model.response.LoginResponse
import com.valtarel.mobile.model.response.OtpGenerateResponse
import com.valtarel.mobile.model.response.TimbratureResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The server's calls; an HTTP error arrives as an HttpException whose body is an OtpErrorResponse.
 */
interface LupiApi {

    /**
     * Gson turns the body into JSON, {"email": ...}.
     */
    @POST("otp")
    fun createOTP(@Body post: CreateOtpPost): Observable<OtpGenerateResponse>

    /**
     * Form-encoded body with a single otp field.
     */
    @FormUrlEncoded
    @POST("login")
    fun login(@Field("otp") otp: String): Observable<LoginResponse>

    /**
     * session and userid go into the URL query, not the body.
     */
    @GET("home")
    fun getHomeMenu(
        @Query("session") session: String,
        @Query("userid") userId: String
    ): Observable<HomeMenuResponse>

    /**
     * A check-in or check-out sends the position, a scanned QR code sends its text; null fields
     * are left out.
     */
    @FormUrlEncoded
    @POST("timbrature")
    fun timbratura(
        @Field("session") session: String,
        @Field("userid") userId: String,
        @Field("type") type: String,
        @Field("latitude") latitude: Double?,
        @Field("longitude") longitude: Double?,
        @Field("code") code: String?
    ): Observable<TimbratureResponse>
}
