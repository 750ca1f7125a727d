package me.melvinor.smsgateway.madriin.api

import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test

class MadriinApiTest {
    // Answers each login with the HTTP status named in its email field and the body in its password.
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/") { exchange ->
            val request = JsonParser.parseString(exchange.requestBody.readBytes().decodeToString()).asJsonObject
            val body = request["password"].asString.toByteArray()
            exchange.sendResponseHeaders(request["email"].asString.toInt(), if (body.isEmpty()) -1 else body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        start()
    }

    @After
    fun tearDown() = server.stop(0)

    private fun failure(status: Int, body: String): String = runBlocking {
        try {
            MadriinApi("http://127.0.0.1:${server.address.port}").login("$status", body)
            "no failure"
        } catch (e: MadriinApiException) {
            "${e.httpStatus} ${e.kind} ${e.code} ${e.message}"
        }
    }

    @Test
    fun errorRepliesAreClassifiedByCodeThenStatus() {
        val cases = listOf(
            401 to """{"error":{"code":"MFA_REQUIRED","message":"Use your second factor"}}""",
            410 to """{"error":{"code":"PAIRING_CODE_USED"}}""",
            400 to """{"code":"PAIRING_CODE_EXPIRED","message":"Too late"}""",
            409 to "",
            500 to """{"error":{"code":"PAIRING_CODE_INVALID"}}""",
            404 to "<html>Not found</html>",
            403 to """{"error":"denied","message":"No access"}""",
            429 to "[]",
            503 to """{"code":{"nested":true}}""",
            422 to "",
            418 to "",
            200 to "not json{",
        )
        assertEquals(
            listOf(
                "401 MfaRequired MFA_REQUIRED Use your second factor",
                "410 CodeExpired PAIRING_CODE_USED HTTP 410",
                "400 CodeExpired PAIRING_CODE_EXPIRED Too late",
                "409 CodeUsed null HTTP 409",
                "500 CodeInvalid PAIRING_CODE_INVALID HTTP 500",
                "404 CodeInvalid null HTTP 404",
                "403 InvalidCredentials null No access",
                "429 RateLimited null HTTP 429",
                "503 Server null HTTP 503",
                "422 CodeInvalid null HTTP 422",
                "418 Unexpected null HTTP 418",
                "200 Unexpected null Unreadable server response",
            ),
            cases.map { (status, body) -> failure(status, body) },
        )
    }
}
