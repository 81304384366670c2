/*
 * Turns bracketed tags such as "[OK]" inside text into inline 25dp drawables, and exposes the tag
 * lists and tag-to-drawable maps that an emoji picker can page through. The init block fills
 * smileList in the same order as the xiaoHua drawables, then merges every list into allRes and
 * every map into allMap. Both parsers scan text with one regex and look each match up in allMap
 * only, so a tag renders only if it reached allMap during init; unmatched tags stay plain text.
 */
package com.leo.netease.widget.emoji

import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned

import com.common.utils.ContextUtils
import com.leo.netease.R
import com.scwang.smartrefresh.layout.util.DensityUtil

import java.util.regex.Pattern

object EmoJiUtils {

    /**
     * Tags in display order; index i pairs with drawable emoji_(i+1) in xiaoHua, e.g. index 67
     * holds "[OK]", which maps to emoji_68.
     */
    private val smileList = ArrayList<String>()
    private val lanxiaohuaList = ArrayList<String>()
    private val qqList = ArrayList<String>()
    /**
     * Concatenation built once in init, in the order smileList, then lanxiaohuaList, then qqList.
     */
    private val allRes = ArrayList<String>()

    /**
     * Any type other than 0, 1 or 2, e.g. 5 or -1, falls back to smileList; the backing list
     * itself is returned, typed as a read-only List.
     */
    fun getResList(type: Int): List<String> {
        return when (type) {
            0 -> smileList
            1 -> lanxiaohuaList
            2 -> qqList
            else -> smileList
        }
    }

    fun getAllRes(): List<String> {
        return allRes
    }

    /**
     * Keys include the brackets and must fit the parsers' regex, so a key with a space or
     * punctuation inside the brackets could never be matched.
     */
    private val xiaoHua = HashMap<String, Int>().apply {
        put("[呲牙]", R.drawable.emoji_01)
        put("[流汗]", R.drawable.emoji_02)
        put("[偷笑]", R.drawable.emoji_03)
        put("[再见]", R.drawable.emoji_04)
        put("[敲打]", R.drawable.emoji_05)
        put("[擦汗]", R.drawable.emoji_06)
        put("[流泪]", R.drawable.emoji_07)
        put("[大哭]", R.drawable.emoji_08)
        put("[帅]", R.drawable.emoji_09)
        put("[抓狂]", R.drawable.emoji_10)
        put("[委屈]", R.drawable.emoji_11)
        put("[可爱]", R.drawable.emoji_12)
        put("[爱]", R.drawable.emoji_13)
        put("[害羞]", R.drawable.emoji_14)
        put("[酷]", R.drawable.emoji_15)
        put("[吐]", R.drawable.emoji_16)
        put("[微笑]", R.drawable.emoji_17)
        put("[生气]", R.drawable.emoji_18)
        put("[惊恐]", R.drawable.emoji_19)
        put("[尴尬]", R.drawable.emoji_20)
        put("[白眼]", R.drawable.emoji_21)
        put("[傲慢]", R.drawable.emoji_22)
        put("[不开心]", R.drawable.emoji_23)
        put("[惊吓]", R.drawable.emoji_24)
        put("[疑问]", R.drawable.emoji_25)
        put("[睡觉]", R.drawable.emoji_26)
        put("[亲亲]", R.drawable.emoji_27)
        put("[憨笑]", R.drawable.emoji_28)
        put("[衰]", R.drawable.emoji_29)
        put("[阴险]", R.drawable.emoji_30)
        put("[奋斗]", R.drawable.emoji_31)
        put("[发呆]", R.drawable.emoji_32)
        put("[左哼哼]", R.drawable.emoji_33)
        put("[右哼哼]", R.drawable.emoji_34)
        put("[坏笑]", R.drawable.emoji_35)
        put("[鄙视]", R.drawable.emoji_36)
        put("[晕]", R.drawable.emoji_37)
        put("[休闲]", R.drawable.emoji_38)
        put("[可怜]", R.drawable.emoji_39)
        put("[饿]", R.drawable.emoji_40)
        put("[大骂]", R.drawable.emoji_41)
        put("[发狂]", R.drawable.emoji_42)
        put("[抠鼻]", R.drawable.emoji_43)
        put("[鼓掌]", R.drawable.emoji_44)
        put("[囧]", R.drawable.emoji_45)
        put("[惊愕]", R.drawable.emoji_46)
        put("[闭嘴]", R.drawable.emoji_47)
        put("[飙泪]", R.drawable.emoji_48)
        put("[吐血]", R.drawable.emoji_49)
        put("[嘿嘿]", R.drawable.emoji_50)
        put("[笑泪]", R.drawable.emoji_51)
        put("[点]", R.drawable.emoji_52)
        put("[嘘]", R.drawable.emoji_53)
        put("[抱抱]", R.drawable.emoji_54)
        put("[玫瑰]", R.drawable.emoji_55)
        put("[凋零]", R.drawable.emoji_56)
        put("[心]", R.drawable.emoji_57)
        put("[伤心]", R.drawable.emoji_58)
        put("[猪]", R.drawable.emoji_59)
        put("[便便]", R.drawable.emoji_60)
        put("[棒]", R.drawable.emoji_61)
        put("[弱]", R.drawable.emoji_62)
        put("[握手]", R.drawable.emoji_63)
        put("[耶]", R.drawable.emoji_64)
        put("[抱拳]", R.drawable.emoji_65)
        put("[勾引]", R.drawable.emoji_66)
        put("[拳头]", R.drawable.emoji_67)
        put("[OK]", R.drawable.emoji_68)
        put("[爱你]", R.drawable.emoji_69)
        put("[NO]", R.drawable.emoji_70)
        put("[不行]", R.drawable.emoji_71)
        put("[太阳]", R.drawable.emoji_72)
        put("[月亮]", R.drawable.emoji_73)
        put("[啤酒]", R.drawable.emoji_74)
        put("[西瓜]", R.drawable.emoji_75)
        put("[蛋糕]", R.drawable.emoji_76)
        put("[米饭]", R.drawable.emoji_77)
        put("[礼物]", R.drawable.emoji_78)
        put("[红包]", R.drawable.emoji_79)
        put("[鞭炮]", R.drawable.emoji_80)
    }

    private val xiaohua = HashMap<String, Int>()

    private val qqHashMap = HashMap<String, Int>()

    // 对应的数据源
    private val allMap = HashMap<String, Int>()


    /**
     * Chooses by type in parallel with getResList; unknown types fall back to xiaoHua here too.
     */
    fun getEmoJiMap(type: Int): HashMap<String, Int>? {
        return when (type) {
            0 -> xiaoHua
            1 -> xiaohua
            2 -> qqHashMap
            else -> xiaoHua
        }
    }

    /**
     * Object property initializers and this block run in source order, so it must stay below the
     * list and map declarations it reads, or it would see them before they are assigned.
     */
    init {
        smileList.add("[呲牙]") //0
        smileList.add("[流汗]") //1
        smileList.add("[偷笑]") //2
        smileList.add("[再见]") //3
        smileList.add("[敲打]") //4
        smileList.add("[擦汗]") //5
        smileList.add("[流泪]") //6
        smileList.add("[大哭]") //7
        smileList.add("[帅]") //8
        smileList.add("[抓狂]") //9
        smileList.add("[委屈]") //10
        smileList.add("[可爱]") //11
        smileList.add("[爱]") //12
        smileList.add("[害羞]") //13
        smileList.add("[酷]") //14
        smileList.add("[吐]") //15
        smileList.add("[微笑]") //16
        smileList.add("[生气]") //17
        smileList.add("[惊恐]") //18
        smileList.add("[尴尬]") //19
        smileList.add("[白眼]") //20
        smileList.add("[傲慢]") //21
        smileList.add("[不开心]") //22
        smileList.add("[惊吓]") //23
        smileList.add("[疑问]") //24
        smileList.add("[睡觉]") //25
        smileList.add("[亲亲]") //26
        smileList.add("[憨笑]") //27
        smileList.add("[衰]") //28
        smileList.add("[阴险]") //29
        smileList.add("[奋斗]") //30
        smileList.add("[发呆]") //31
        smileList.add("[左哼哼]") //32
        smileList.add("[右哼哼]") //33
        smileList.add("[坏笑]") //34
        smileList.add("[鄙视]") //35
        smileList.add("[晕]") //36
        smileList.add("[休闲]") //37
        smileList.add("[可怜]") //38
        smileList.add("[饿]") //39
        smileList.add("[大骂]") //40
        smileList.add("[发狂]") //41
        smileList.add("[抠鼻]") //42
        smileList.add("[鼓掌]") //43
        smileList.add("[囧]") //44
        smileList.add("[惊愕]") //45
        smileList.add("[闭嘴]") //46
        smileList.add("[飙泪]") //47
        smileList.add("[吐血]") //48
        smileList.add("[嘿嘿]") //49
        smileList.add("[笑泪]") //50
        smileList.add("[点]") //51
        smileList.add("[嘘]") //52
        smileList.add("[抱抱]") //53
        smileList.add("[玫瑰]") //54
        smileList.add("[凋零]") //55
        smileList.add("[心]") //56
        smileList.add("[伤心]") //57
        smileList.add("[猪]") //58
        smileList.add("[便便]") //59
        smileList.add("[棒]") //60
        smileList.add("[弱]") //61
        smileList.add("[握手]") //62
        smileList.add("[耶]") //63
        smileList.add("[抱拳]") //64
        smileList.add("[勾引]") //65
        smileList.add("[拳头]") //66
        smileList.add("[OK]") //67
        smileList.add("[爱你]") //68
        smileList.add("[NO]") //69
        smileList.add("[不行]") //70
        smileList.add("[太阳]") //71
        smileList.add("[月亮]") //72
        smileList.add("[啤酒]") //73
        smileList.add("[西瓜]") //74
        smileList.add("[蛋糕]") //75
        smileList.add("[米饭]") //76
        smileList.add("[礼物]") //77
        smileList.add("[红包]") //78
        smileList.add("[鞭炮]") //79


        // Merged only here, so a list changed after init would not be reflected in allRes.
        allRes.addAll(smileList);
        allRes.addAll(lanxiaohuaList);
        allRes.addAll(qqList);

        // allMap is the single lookup both parsers use; a key found in several maps keeps the
        // value from the last putAll.
        allMap.putAll(xiaoHua);
        allMap.putAll(xiaohua);
        allMap.putAll(qqHashMap);

    }


    /**
     * 解析内容中的自定义表情，替换为对应的图片。
     *
     * @param content
     * @return
     */
    fun parseEmoJi(content: String): SpannableString {

        // Spans go on a new SpannableString over content, so match offsets taken from content
        // apply to it directly.
        val spannableString = SpannableString(content)

        val emojiRegex = "\\[[a-zA-Z0-9\\u4e00-\\u9fa5]+\\]"
        val pattern = Pattern.compile(emojiRegex)
        val matcher = pattern.matcher(content)
        // find() resumes after the previous match, so each occurrence, repeated tags included,
        // gets its own span.
        while (matcher.find()) {
            val regEmoJi = matcher.group()
            val start = matcher.start()
            val end = matcher.end()
            // A tag missing from allMap yields null and is skipped, leaving its bracketed text
            // visible.
            val resId = allMap[regEmoJi]
            if (resId != null) {
                //如果是存在于对应的内容中间，会添加真实的图片内容到指定位置
                val drawable = ContextCompat.getDrawable(ContextUtils.getAppContext()!!, resId)!!
                // A drawable's bounds start empty, so this gives it its drawn size: a square of
                // 25dp converted to pixels.
                drawable.setBounds(0, 0, DensityUtil.dp2px(25f), DensityUtil.dp2px(25f))
                val imageSpan = VerticalImageSpan(drawable)
                // EXCLUSIVE_EXCLUSIVE keeps text inserted right before or after the tag out of the
                // span, which covers exactly the tag's characters.
                spannableString.setSpan(imageSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        // With no known tags the result carries no spans and reads as the plain content.
        return spannableString
    }



    /**
     * 解析内容中的自定义表情，将对应的图片设置到传入的spannable上。
     *
     * @param spannable
     * @param context
     * @param content
     */
    fun spanParseEmoji(spannable: Spannable, context: Context, content: String) {

      // Offsets come from content but are set on spannable, so content must be the same text as
      // spannable; if a match ends past spannable's length, setSpan throws.
      val emojiRegex = "\\[[a-zA-Z0-9\\u4e00-\\u9fa5]+\\]"
        val pattern = Pattern.compile(emojiRegex)
        val matcher = pattern.matcher(content)
        while (matcher.find()) {
            val regEmoJi = matcher.group()
            val start = matcher.start()
            val end = matcher.end()
            val resId = allMap[regEmoJi]
            if (resId != null) {
                //如果是存在于对应的内容中间，会添加真实的图片内容到指定位置
                val drawable = ContextCompat.getDrawable(ContextUtils.getAppContext()!!, resId)!!
                drawable.setBounds(0, 0, DensityUtil.dp2px(25f), DensityUtil.dp2px(25f))
                val imageSpan = VerticalImageSpan(drawable)
                // Spans are added to the caller's object in place and nothing is returned; spans
                // already on it are left as they are.
                spannable.setSpan(imageSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }
}
