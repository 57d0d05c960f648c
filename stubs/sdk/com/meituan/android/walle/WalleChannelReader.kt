// Stand-in for Walle's WalleChannelReader (com.meituan.android.walle): not served by Maven Central.
// Looks for the channel block (id 0x71777777, a JSON object with "channel") in the APK Signing
// Block just before the APK's central directory; null when the file has no such block.
package com.meituan.android.walle

import android.content.Context
import java.io.File
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.json.JSONObject

object WalleChannelReader {
    private const val CHANNEL_BLOCK_ID = 0x71777777
    private const val SIGNING_BLOCK_MAGIC = "APK Sig Block 42"
    private const val MAX_PAIRS_SIZE = 64L * 1024 * 1024

    fun getChannelInfo(context: Context): ChannelInfo? {
        val apk = context.applicationInfo?.sourceDir?.let(::File) ?: return null
        if (!apk.isFile) {
            return null
        }
        return try {
            RandomAccessFile(apk, "r").use { readChannel(it) }?.let(::ChannelInfo)
        } catch (e: Exception) {
            null
        }
    }

    private fun readChannel(file: RandomAccessFile): String? {
        // End of central directory record: signature, then the central directory offset at +16.
        val tailSize = minOf(file.length(), 22L + 0xFFFF).toInt()
        val tail = read(file, file.length() - tailSize, tailSize)
        val eocd = (tailSize - 22 downTo 0).firstOrNull { tail.getInt(it) == 0x06054b50 } ?: return null
        val centralDirOffset = tail.getInt(eocd + 16).toLong() and 0xFFFFFFFFL
        if (centralDirOffset < 24) {
            return null
        }
        // Signing block footer: size of the block (without this size field), then the magic.
        val footer = read(file, centralDirOffset - 24, 24)
        val magic = ByteArray(16).also { footer.position(8); footer.get(it) }
        if (String(magic, Charsets.US_ASCII) != SIGNING_BLOCK_MAGIC) {
            return null
        }
        val pairsSize = footer.getLong(0) - 24
        if (pairsSize <= 0 || pairsSize > centralDirOffset - 32 || pairsSize > MAX_PAIRS_SIZE) {
            return null
        }
        // ID-value pairs: 8-byte length (of id + value), 4-byte id, value.
        val pairs = read(file, centralDirOffset - 24 - pairsSize, pairsSize.toInt())
        while (pairs.remaining() >= 12) {
            val length = pairs.long
            if (length < 4 || length > pairs.remaining()) {
                return null
            }
            val id = pairs.int
            val value = ByteArray((length - 4).toInt()).also { pairs.get(it) }
            if (id == CHANNEL_BLOCK_ID) {
                // Other keys of the JSON object are dropped here, while Walle keeps them as extra
                // info.
                return JSONObject(String(value, Charsets.UTF_8)).optString("channel").ifEmpty { null }
            }
        }
        return null
    }

    private fun read(file: RandomAccessFile, offset: Long, size: Int): ByteBuffer {
        val bytes = ByteArray(size)
        file.seek(offset)
        file.readFully(bytes)
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)
    }
}
