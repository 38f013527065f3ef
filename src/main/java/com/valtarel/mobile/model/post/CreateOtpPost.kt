package com.valtarel.mobile.model.post

/**
 * Body of the OTP request.
 */
data class CreateOtpPost(
    val email: String
)
