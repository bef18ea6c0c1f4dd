/*
 * Builds the single JamApi, with an OkHttp interceptor that adds the stored token and Gson for
 * bodies. messageErreur turns failures into text: an HTTP error body such as {"message":"x"} gives
 * x. A body that is not such JSON, or has no message, falls back to the exception's message, then
 * to a fixed text.
 */
package td.pharmatchad.jampharma.data.api

import com.google.gson.Gson
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import store.TokenStore
import td.pharmatchad.jampharma.data.Reglages

@Module
@InstallIn(SingletonComponent::class)
object ApiModule {
    @Provides @Singleton
    fun api(tokens: TokenStore): JamApi {
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            val token = runBlocking { tokens.getToken() }
            val request = chain.request().newBuilder()
            // No header is sent when the token is null or blank, so requests before sign-in go
            // without it.
            if (!token.isNullOrBlank()) request.header("Authorization", "Bearer $token")
            chain.proceed(request.build())
        }.build()
        // JamApi paths have no leading slash, so they resolve under the base URL's own path.
        return Retrofit.Builder().baseUrl(Reglages.apiUrl).client(client)
            .addConverterFactory(GsonConverterFactory.create()).build().create(JamApi::class.java)
    }
}

/** Le message d'une erreur d'appel : celui du serveur s'il en donne un. */
fun messageErreur(e: Throwable): String = (e as? HttpException)?.response()?.errorBody()?.string()
    ?.let { runCatching { Gson().fromJson(it, MessageResponse::class.java)?.message }.getOrNull() }
    ?: e.message ?: "Erreur inconnue"
