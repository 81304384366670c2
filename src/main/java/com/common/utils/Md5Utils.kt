package com.common.utils

import java.security.MessageDigest

object Md5Utils {

    /**
     * MD5 of the UTF-8 bytes, as 32 lowercase hex digits.
     */
    fun getMd5Code(s: String): String {
        val digest = MessageDigest.getInstance("MD5").digest(s.toByteArray(Charsets.UTF_8))
        val sb = StringBuilder()
        for (b in digest) {
            sb.append(String.format("%02x", b.toInt() and 0xff))
        }
        return sb.toString()
    }
}
