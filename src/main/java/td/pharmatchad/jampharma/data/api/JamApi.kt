/*
 * Retrofit declaration of the server's endpoints. A call returning a body type throws
 * HttpException on a non-2xx status, and messageErreur reads that error. dashboard alone returns
 * Response and leaves the status check to its caller.
 */
package td.pharmatchad.jampharma.data.api

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import td.pharmatchad.jampharma.data.api.dto.DashboardDto
import td.pharmatchad.jampharma.data.api.dto.MeResponse
import td.pharmatchad.jampharma.data.api.dto.MedicamentDto
import td.pharmatchad.jampharma.data.api.dto.MouvementDto
import td.pharmatchad.jampharma.data.api.dto.NotificationDto
import td.pharmatchad.jampharma.data.api.dto.PhReservationDto
import td.pharmatchad.jampharma.data.api.dto.PhStockDto
import td.pharmatchad.jampharma.data.api.dto.SaleDto

/**
 * Serves as the body for both login and register.
 */
data class LoginRequest(val email: String, val password: String)
data class TokenResponse(val token: String, val role: String)
/**
 * message is null when the server's JSON has no such field.
 */
data class MessageResponse(val message: String?)

/** Le serveur de Jam-Pharma ; chaque appel porte le jeton du compte connecté (ApiModule). */
interface JamApi {
    @POST("auth/login") suspend fun login(@Body body: LoginRequest): TokenResponse
    @POST("auth/register") suspend fun register(@Body body: LoginRequest): MessageResponse
    @POST("auth/resend") suspend fun resend(@Body body: Map<String, String>): MessageResponse
    @POST("auth/forgot") suspend fun forgot(@Body body: Map<String, String>): MessageResponse
    @POST("auth/reset") suspend fun reset(@Body body: Map<String, String>): MessageResponse

    @GET("me") suspend fun me(): MeResponse
    @PUT("pharmacie/option") suspend fun option(@Body body: Map<String, Boolean>): MeResponse
    /**
     * GET and PUT share this path; the two Kotlin overloads differ only by the body parameter.
     */
    @GET("pharmacie/garde") suspend fun garde(): Map<String, Boolean>
    @PUT("pharmacie/garde") suspend fun garde(@Body body: Map<String, Boolean>): Map<String, Boolean>
    @GET("pharmacien/dashboard") suspend fun dashboard(): Response<DashboardDto>

    @GET("pharmacien/reservations") suspend fun reservations(): List<PhReservationDto>
    @GET("pharmacien/reservations/{slug}") suspend fun reservation(@Path("slug") slug: String): PhReservationDto
    /**
     * slug and action fill the path segments, so action must be a verb the server accepts, such as
     * valider or refuser.
     */
    @POST("pharmacien/reservations/{slug}/{action}")
    suspend fun action(@Path("slug") slug: String, @Path("action") action: String): MessageResponse

    @GET("pharmacien/stocks") suspend fun stocks(): List<PhStockDto>
    @GET("pharmacien/stocks/{slug}/mouvements") suspend fun mouvements(@Path("slug") slug: String): List<MouvementDto>
    @PUT("pharmacien/stocks/{slug}") suspend fun modifierStock(@Path("slug") slug: String, @Body body: Map<String, @JvmSuppressWildcards Any?>): MessageResponse
    @POST("pharmacien/stocks") suspend fun ajouterStock(@Body body: Map<String, @JvmSuppressWildcards Any?>): MessageResponse
    /**
     * q goes in the query string URL-encoded, and an empty q is still sent.
     */
    @GET("medicaments") suspend fun medicaments(@Query("q") q: String): List<MedicamentDto>

    @GET("notifications") suspend fun notifications(): List<NotificationDto>
    @POST("notifications/{id}/read") suspend fun lire(@Path("id") id: Long): MessageResponse
    @POST("notifications/read-all") suspend fun toutLire(): MessageResponse
    /**
     * Sent with the Authorization header only when a session token is stored.
     */
    @POST("devices") suspend fun device(@Body body: Map<String, String>): MessageResponse

    @GET("caisse/ventes") suspend fun ventes(): List<SaleDto>
    /**
     * Body values must be Long, and the reply is the created sale.
     */
    @POST("caisse/ventes") suspend fun vendre(@Body body: Map<String, Long>): SaleDto
}
