/*
 * Maps face keys to drawable resource ids, and converts chat text between the "[/key]" tag form
 * and HTML with img elements. The face tables are static LinkedHashMaps, filled the first time
 * they are used: built-in faces, animated faces (with a thumbnail-to-animation id map), large
 * faces, and a WX set read from string-array resources. getFaceMapByType fills and picks the table
 * for a FaceType, and getFaceResId resolves a key against it, returning 0 when nothing matches.
 * For display, toSpanned runs parseFaceText to turn tags into img elements, then Html.fromHtml
 * asks FaceImageGetter for each src. toFaceText and deleteFaceBeforeCursor work in the other
 * direction, on tags in edited text.
 */
package com.dalleno.chat.view.face;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.widget.EditText;

import com.dalleno.R;
import com.dalleno.chat.view.face.GifFaceData.GifFaceEntry;
import com.dalleno.chat.view.face.GifFaceData.GifFaceInfo;
import com.dalleno.chat.view.gif.FaceItem;
import com.dalleno.chat.view.gif.GifDecoder;
import com.dalleno.chat.view.gif.GifFrame;
import com.dalleno.common.util.TextViewContextListener;
import com.dalleno.common.util.text.EmojiParser;
import com.dalleno.control.device.DeviceModel;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.tools.AppLogs;
import com.dalleno.control.util.BitmapUtils;
import com.dalleno.control.util.ProgressListener;
import com.dalleno.common.util.ResourceUtil;
import com.dalleno.view.ScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FaceUtil {

    /**
     * Fills bigFace1Map on the first call that finds it empty, and returns the same shared
     * instance on every later call. Keys are face names and values are drawable ids. Because it is
     * a LinkedHashMap, insertion order is the order callers see when they iterate.
     */
    public static LinkedHashMap<String, Integer> getBigFace1Map()
    {
        // A non-empty map means an earlier call already filled it, so the puts are skipped and
        // entries are not added twice.
        if (bigFace1Map != null && bigFace1Map.size() > 0) {
            return bigFace1Map;
        }
        // The order of these puts decides iteration order. It is not the order of the drawable
        // numbers, so adding a face in the middle moves every face after it.
        bigFace1Map.put("鼓掌", R.drawable.big_emo19);
        bigFace1Map.put("亲亲", R.drawable.big_emo23);
        bigFace1Map.put("偷笑", R.drawable.big_emo18);
        bigFace1Map.put("再见", R.drawable.big_emo00);
        bigFace1Map.put("发呆", R.drawable.big_emo21);
        bigFace1Map.put("发怒", R.drawable.big_emo09);
        bigFace1Map.put("可怜", R.drawable.big_emo03);
        bigFace1Map.put("吓", R.drawable.big_emo11);
        bigFace1Map.put("呲牙", R.drawable.big_emo22);
        bigFace1Map.put("害羞", R.drawable.big_emo01);
        bigFace1Map.put("得意", R.drawable.big_emo13);
        bigFace1Map.put("微笑", R.drawable.big_emo06);
        bigFace1Map.put("惊恐", R.drawable.big_emo14);
        bigFace1Map.put("抠鼻", R.drawable.big_emo08);
        bigFace1Map.put("擦汗", R.drawable.big_emo16);
        bigFace1Map.put("敲打", R.drawable.big_emo05);
        bigFace1Map.put("晕", R.drawable.big_emo17);
        bigFace1Map.put("流汗", R.drawable.big_emo04);
        bigFace1Map.put("流泪", R.drawable.big_emo15);
        bigFace1Map.put("疑问", R.drawable.big_emo10);
        bigFace1Map.put("色", R.drawable.big_emo20);
        bigFace1Map.put("调皮", R.drawable.big_emo02);
        bigFace1Map.put("鄙视", R.drawable.big_emo12);
        bigFace1Map.put("阴险", R.drawable.big_emo07);
        bigFace1Map.put("尴尬", R.drawable.big_emo25);
        bigFace1Map.put("哈欠", R.drawable.big_emo26);
        bigFace1Map.put("憨笑", R.drawable.big_emo27);
        bigFace1Map.put("惊讶", R.drawable.big_emo28);
        bigFace1Map.put("冷汗", R.drawable.big_emo29);
        bigFace1Map.put("难过", R.drawable.big_emo30);
        bigFace1Map.put("糗大了", R.drawable.big_emo31);
        bigFace1Map.put("睡", R.drawable.big_emo32);
        bigFace1Map.put("猪头", R.drawable.big_emo33);
        bigFace1Map.put("爱心", R.drawable.big_emo34);
        bigFace1Map.put("强", R.drawable.big_emo35);
        bigFace1Map.put("弱", R.drawable.big_emo36);
        bigFace1Map.put("握手", R.drawable.big_emo37);
        bigFace1Map.put("胜利", R.drawable.big_emo38);
        bigFace1Map.put("勾引", R.drawable.big_emo39);
        bigFace1Map.put("ok", R.drawable.big_emo40);
        return bigFace1Map;
    }

    /**
     * Holds the thumbnail drawables for the large faces, under the same keys as bigFace1Map. A key
     * taken from this map therefore also finds the full-size drawable there. It is filled once,
     * when first seen empty.
     */
    public static LinkedHashMap<String, Integer> getBigFace1ThumbMap()
    {
        // Unlike the other loaders, this one only checks for emptiness, so it depends on the field
        // being initialised at declaration.
        if (bigFace1ThumbMap.size() == 0){
            bigFace1ThumbMap.put("微笑", R.drawable.big_emo11x);
            bigFace1ThumbMap.put("色", R.drawable.big_emo20x);
            bigFace1ThumbMap.put("发呆", R.drawable.big_emo04x);
            bigFace1ThumbMap.put("得意", R.drawable.big_emo10x);
            bigFace1ThumbMap.put("流泪", R.drawable.big_emo18x);
            bigFace1ThumbMap.put("害羞", R.drawable.big_emo09x);
            bigFace1ThumbMap.put("调皮", R.drawable.big_emo21x);
            bigFace1ThumbMap.put("呲牙", R.drawable.big_emo08x);
            bigFace1ThumbMap.put("偷笑", R.drawable.big_emo02x);
            bigFace1ThumbMap.put("惊恐", R.drawable.big_emo12x);
            bigFace1ThumbMap.put("流汗", R.drawable.big_emo17x);
            bigFace1ThumbMap.put("疑问", R.drawable.big_emo19x);
            bigFace1ThumbMap.put("晕", R.drawable.big_emo16x);
            bigFace1ThumbMap.put("敲打", R.drawable.big_emo15x);
            bigFace1ThumbMap.put("再见", R.drawable.big_emo03x);
            bigFace1ThumbMap.put("擦汗", R.drawable.big_emo14x);
            bigFace1ThumbMap.put("抠鼻", R.drawable.big_emo13x);
            bigFace1ThumbMap.put("鼓掌", R.drawable.big_emo24x);
            bigFace1ThumbMap.put("鄙视", R.drawable.big_emo22x);
            bigFace1ThumbMap.put("阴险", R.drawable.big_emo23x);
            bigFace1ThumbMap.put("亲亲", R.drawable.big_emo01x);
            bigFace1ThumbMap.put("吓", R.drawable.big_emo07x);
            bigFace1ThumbMap.put("可怜", R.drawable.big_emo06x);
            bigFace1ThumbMap.put("发怒", R.drawable.big_emo05x);
            bigFace1ThumbMap.put("尴尬", R.drawable.big_emo25x);
            bigFace1ThumbMap.put("哈欠", R.drawable.big_emo26x);
            bigFace1ThumbMap.put("憨笑", R.drawable.big_emo27x);
            bigFace1ThumbMap.put("惊讶", R.drawable.big_emo28x);
            bigFace1ThumbMap.put("冷汗", R.drawable.big_emo29x);
            bigFace1ThumbMap.put("难过", R.drawable.big_emo30x);
            bigFace1ThumbMap.put("糗大了",R.drawable.big_emo31x);
            bigFace1ThumbMap.put("睡",    R.drawable.big_emo32x);
            bigFace1ThumbMap.put("猪头",  R.drawable.big_emo33x);
            bigFace1ThumbMap.put("爱心", R.drawable.big_emo34x);
            bigFace1ThumbMap.put("强", R.drawable.big_emo35x);
            bigFace1ThumbMap.put("弱", R.drawable.big_emo36x);
            bigFace1ThumbMap.put("握手", R.drawable.big_emo37x);
            bigFace1ThumbMap.put("胜利", R.drawable.big_emo38x);
            bigFace1ThumbMap.put("勾引", R.drawable.big_emo39x);
            bigFace1ThumbMap.put("ok", R.drawable.big_emo40x);
        }
        return bigFace1ThumbMap;
    }

    /**
     * Builds the built-in static face table on first use. The entries come in groups of 17 faces,
     * and each group is closed by a delete entry (DE1, DE2, DE3) that points at the delete-button
     * selector. A picker that pages the map in 18-cell steps therefore shows the delete key last
     * on each page.
     */
    private static LinkedHashMap<String, Integer> getDefaultFaceMap() {
        if (defaultFaceMap != null && defaultFaceMap.size() > 0) {
            return defaultFaceMap;
        }
        // Each key is the text that goes between "[/" and "]" in a message, so renaming a key
        // breaks messages that already hold the old tag.
        defaultFaceMap.put("微笑", R.drawable.emo01);
        defaultFaceMap.put("大笑", R.drawable.emo02);
        defaultFaceMap.put("色", R.drawable.emo03);
        defaultFaceMap.put("开心", R.drawable.emo04);
        defaultFaceMap.put("鬼脸", R.drawable.emo05);
        defaultFaceMap.put("晕", R.drawable.emo06);
        defaultFaceMap.put("酷", R.drawable.emo07);
        defaultFaceMap.put("吻", R.drawable.emo08);
        defaultFaceMap.put("心", R.drawable.emo09);
        defaultFaceMap.put("愤怒", R.drawable.emo10);
        defaultFaceMap.put("大哭", R.drawable.emo11);
        defaultFaceMap.put("汗", R.drawable.emo12);
        defaultFaceMap.put("呕吐", R.drawable.emo13);
        defaultFaceMap.put("晚安", R.drawable.emo14);
        defaultFaceMap.put("吃惊", R.drawable.emo19);
        defaultFaceMap.put("差", R.drawable.emo15);
        defaultFaceMap.put("棒", R.drawable.emo16);
        // Delete entries are ordinary keys, so getFaceResId resolves "DE1" as well, and a typed
        // "[/DE1]" would be treated as a known face.
        defaultFaceMap.put("DE1", R.drawable.selector_ms_chat_expression_deleted);

        // 吃惊 was already put above. Putting an existing key again in a LinkedHashMap keeps its
        // first position, so it stays after 晚安 and the second group still has 17 new faces.
        defaultFaceMap.put("吃惊", R.drawable.emo19);
        defaultFaceMap.put("生病", R.drawable.emo20);
        defaultFaceMap.put("得意", R.drawable.emo21);
        defaultFaceMap.put("害羞", R.drawable.emo22);
        defaultFaceMap.put("困", R.drawable.emo23);
        defaultFaceMap.put("发呆", R.drawable.emo24);
        defaultFaceMap.put("发愁", R.drawable.emo25);
        defaultFaceMap.put("撇嘴", R.drawable.emo26);

        defaultFaceMap.put("加油", R.drawable.emo27);
        defaultFaceMap.put("心碎", R.drawable.emo28);
        defaultFaceMap.put("胜利", R.drawable.emo29);
        defaultFaceMap.put("OK", R.drawable.emo30);
        defaultFaceMap.put("再见", R.drawable.emo17);
        defaultFaceMap.put("便便", R.drawable.emo31);
        defaultFaceMap.put("下雨", R.drawable.emo32);
        defaultFaceMap.put("太阳", R.drawable.emo33);
        defaultFaceMap.put("多云", R.drawable.emo34);
        defaultFaceMap.put("下雪", R.drawable.emo35);
        defaultFaceMap.put("DE2", R.drawable.selector_ms_chat_expression_deleted);

        defaultFaceMap.put("三明治", R.drawable.emo37);
        defaultFaceMap.put("汉堡", R.drawable.emo38);
        defaultFaceMap.put("面条", R.drawable.emo39);
        defaultFaceMap.put("饭", R.drawable.emo40);

        defaultFaceMap.put("啤酒", R.drawable.emo41);
        defaultFaceMap.put("白酒", R.drawable.emo42);
        defaultFaceMap.put("红酒", R.drawable.emo43);
        defaultFaceMap.put("鸡尾酒", R.drawable.emo44);
        defaultFaceMap.put("咖啡", R.drawable.emo45);
        defaultFaceMap.put("茶", R.drawable.emo46);
        defaultFaceMap.put("点心", R.drawable.emo47);
        defaultFaceMap.put("蛋糕", R.drawable.emo48);

        defaultFaceMap.put("礼物", R.drawable.emo49);
        defaultFaceMap.put("电话", R.drawable.emo50);
        defaultFaceMap.put("汽车", R.drawable.emo51);
        defaultFaceMap.put("火车", R.drawable.emo52);
        defaultFaceMap.put("飞机", R.drawable.emo53);

        defaultFaceMap.put("DE3", R.drawable.selector_ms_chat_expression_deleted);

        return defaultFaceMap;
    }

    /**
     * Builds the animated face table on first use. It has 102 faces in six groups of 17, each
     * closed by a DEn_GIF entry using the emo_del drawable. Values are thumbnail drawables. The
     * same call also fills gifFaceResMap, which maps each thumbnail id to its animated drawable,
     * so both maps become ready together.
     */
    private static LinkedHashMap<String, Integer> getGifFaceMap() {
        if (gifFaceMap != null && gifFaceMap.size() > 0) {
            return gifFaceMap;
        }
        // Keys carry a "_GIF" suffix. That suffix keeps them apart from same-named static faces,
        // and the tag regex still accepts it because \w includes the underscore.
        gifFaceMap.put("微笑_GIF", R.drawable.emoqq_s_01);
        gifFaceMap.put("撇嘴_GIF", R.drawable.emoqq_s_02);
        gifFaceMap.put("色_GIF", R.drawable.emoqq_s_03);
        gifFaceMap.put("发呆_GIF", R.drawable.emoqq_s_04);
        gifFaceMap.put("得意_GIF", R.drawable.emoqq_s_05);
        gifFaceMap.put("流泪_GIF", R.drawable.emoqq_s_06);
        gifFaceMap.put("害羞_GIF", R.drawable.emoqq_s_07);
        gifFaceMap.put("闭嘴_GIF", R.drawable.emoqq_s_08);
        gifFaceMap.put("睡_GIF", R.drawable.emoqq_s_09);
        gifFaceMap.put("大哭_GIF", R.drawable.emoqq_s_10);
        gifFaceMap.put("尴尬_GIF", R.drawable.emoqq_s_11);
        gifFaceMap.put("发怒_GIF", R.drawable.emoqq_s_12);
        gifFaceMap.put("呲牙_GIF", R.drawable.emoqq_s_13);
        gifFaceMap.put("惊讶_GIF", R.drawable.emoqq_s_14);
        gifFaceMap.put("难过_GIF", R.drawable.emoqq_s_15);
        gifFaceMap.put("酷_GIF", R.drawable.emoqq_s_16);
        gifFaceMap.put("冷汗_GIF", R.drawable.emoqq_s_17);
        // The emo_del id has no entry in gifFaceResMap, so the delete keys resolve to 0 in a
        // DefaultGifFace lookup.
        gifFaceMap.put("DE1_GIF", R.drawable.emo_del);

        gifFaceMap.put("抓狂_GIF", R.drawable.emoqq_s_18);
        gifFaceMap.put("吐_GIF", R.drawable.emoqq_s_19);
        gifFaceMap.put("偷笑_GIF", R.drawable.emoqq_s_20);
        gifFaceMap.put("可爱_GIF", R.drawable.emoqq_s_21);
        gifFaceMap.put("白眼_GIF", R.drawable.emoqq_s_22);
        gifFaceMap.put("傲慢_GIF", R.drawable.emoqq_s_23);
        gifFaceMap.put("饥饿_GIF", R.drawable.emoqq_s_24);
        gifFaceMap.put("困_GIF", R.drawable.emoqq_s_25);
        gifFaceMap.put("惊恐_GIF", R.drawable.emoqq_s_26);
        gifFaceMap.put("流汗_GIF", R.drawable.emoqq_s_27);
        gifFaceMap.put("憨笑_GIF", R.drawable.emoqq_s_28);
        gifFaceMap.put("大兵_GIF", R.drawable.emoqq_s_29);
        gifFaceMap.put("奋斗_GIF", R.drawable.emoqq_s_30);
        gifFaceMap.put("咒骂_GIF", R.drawable.emoqq_s_31);
        gifFaceMap.put("疑问_GIF", R.drawable.emoqq_s_32);
        gifFaceMap.put("嘘_GIF", R.drawable.emoqq_s_33);
        gifFaceMap.put("阴险_GIF", R.drawable.emoqq_s_34);
        gifFaceMap.put("DE2_GIF", R.drawable.emo_del);

        gifFaceMap.put("折磨_GIF", R.drawable.emoqq_s_35);
        gifFaceMap.put("衰_GIF", R.drawable.emoqq_s_36);
        gifFaceMap.put("骷髅_GIF", R.drawable.emoqq_s_37);
        gifFaceMap.put("敲打_GIF", R.drawable.emoqq_s_38);
        gifFaceMap.put("再见_GIF", R.drawable.emoqq_s_39);
        gifFaceMap.put("擦汗_GIF", R.drawable.emoqq_s_40);
        gifFaceMap.put("抠鼻_GIF", R.drawable.emoqq_s_41);
        gifFaceMap.put("鼓掌_GIF", R.drawable.emoqq_s_42);
        gifFaceMap.put("糗大了_GIF", R.drawable.emoqq_s_43);
        gifFaceMap.put("坏笑_GIF", R.drawable.emoqq_s_44);
        gifFaceMap.put("左哼哼_GIF", R.drawable.emoqq_s_45);
        gifFaceMap.put("右哼哼_GIF", R.drawable.emoqq_s_46);
        gifFaceMap.put("哈欠_GIF", R.drawable.emoqq_s_47);
        gifFaceMap.put("鄙视_GIF", R.drawable.emoqq_s_48);
        gifFaceMap.put("委屈_GIF", R.drawable.emoqq_s_49);
        gifFaceMap.put("快哭了_GIF", R.drawable.emoqq_s_50);
        gifFaceMap.put("亲亲_GIF", R.drawable.emoqq_s_51);
        gifFaceMap.put("DE3_GIF", R.drawable.emo_del);

        gifFaceMap.put("晕_GIF", R.drawable.emoqq_s_52);
        gifFaceMap.put("吓_GIF", R.drawable.emoqq_s_53);
        gifFaceMap.put("可怜_GIF", R.drawable.emoqq_s_54);
        gifFaceMap.put("菜刀_GIF", R.drawable.emoqq_s_55);
        gifFaceMap.put("西瓜_GIF", R.drawable.emoqq_s_56);
        gifFaceMap.put("啤酒_GIF", R.drawable.emoqq_s_57);
        gifFaceMap.put("篮球_GIF", R.drawable.emoqq_s_58);
        gifFaceMap.put("乒乓_GIF", R.drawable.emoqq_s_59);
        gifFaceMap.put("咖啡_GIF", R.drawable.emoqq_s_60);
        gifFaceMap.put("饭_GIF", R.drawable.emoqq_s_61);
        gifFaceMap.put("猪头_GIF", R.drawable.emoqq_s_62);
        gifFaceMap.put("玫瑰_GIF", R.drawable.emoqq_s_63);
        gifFaceMap.put("凋谢_GIF", R.drawable.emoqq_s_64);
        gifFaceMap.put("示爱_GIF", R.drawable.emoqq_s_65);
        gifFaceMap.put("爱心_GIF", R.drawable.emoqq_s_66);
        gifFaceMap.put("蛋糕_GIF", R.drawable.emoqq_s_67);
        gifFaceMap.put("炸弹_GIF", R.drawable.emoqq_s_68);
        gifFaceMap.put("DE4_GIF", R.drawable.emo_del);

        gifFaceMap.put("刀_GIF", R.drawable.emoqq_s_69);
        gifFaceMap.put("足球_GIF", R.drawable.emoqq_s_70);
        gifFaceMap.put("便便_GIF", R.drawable.emoqq_s_71);
        gifFaceMap.put("月亮_GIF", R.drawable.emoqq_s_72);
        gifFaceMap.put("太阳_GIF", R.drawable.emoqq_s_73);
        gifFaceMap.put("礼物_GIF", R.drawable.emoqq_s_74);
        gifFaceMap.put("强_GIF", R.drawable.emoqq_s_75);
        gifFaceMap.put("弱_GIF", R.drawable.emoqq_s_76);
        gifFaceMap.put("握手_GIF", R.drawable.emoqq_s_77);
        gifFaceMap.put("胜利_GIF", R.drawable.emoqq_s_78);
        gifFaceMap.put("抱拳_GIF", R.drawable.emoqq_s_79);
        gifFaceMap.put("勾引_GIF", R.drawable.emoqq_s_80);
        gifFaceMap.put("拳头_GIF", R.drawable.emoqq_s_81);
        gifFaceMap.put("差劲_GIF", R.drawable.emoqq_s_82);
        gifFaceMap.put("爱你_GIF", R.drawable.emoqq_s_83);
        gifFaceMap.put("NO_GIF", R.drawable.emoqq_s_84);
        gifFaceMap.put("OK_GIF", R.drawable.emoqq_s_85);
        gifFaceMap.put("DE5_GIF", R.drawable.emo_del);

        gifFaceMap.put("拥抱_GIF", R.drawable.emoqq_s_86);
        gifFaceMap.put("美女_GIF", R.drawable.emoqq_s_87);
        gifFaceMap.put("爱情_GIF", R.drawable.emoqq_s_88);
        gifFaceMap.put("飞吻_GIF", R.drawable.emoqq_s_89);
        gifFaceMap.put("跳跳_GIF", R.drawable.emoqq_s_90);
        gifFaceMap.put("发抖_GIF", R.drawable.emoqq_s_91);
        gifFaceMap.put("转圈_GIF", R.drawable.emoqq_s_92);
        gifFaceMap.put("磕头_GIF", R.drawable.emoqq_s_93);
        gifFaceMap.put("回头_GIF", R.drawable.emoqq_s_94);
        gifFaceMap.put("跳绳_GIF", R.drawable.emoqq_s_95);
        gifFaceMap.put("挥手_GIF", R.drawable.emoqq_s_96);
        gifFaceMap.put("激动_GIF", R.drawable.emoqq_s_97);
        gifFaceMap.put("怄火_GIF", R.drawable.emoqq_s_98);
        gifFaceMap.put("献吻_GIF", R.drawable.emoqq_s_99);
        gifFaceMap.put("街舞_GIF", R.drawable.emoqq_s_100);
        gifFaceMap.put("左太极_GIF", R.drawable.emoqq_s_101);
        gifFaceMap.put("右太极_GIF", R.drawable.emoqq_s_102);
        gifFaceMap.put("DE6_GIF", R.drawable.emo_del);

        // thumbnail resource -> animated resource
        gifFaceResMap.put(R.drawable.emoqq_s_01, R.drawable.emoqq_01);
        gifFaceResMap.put(R.drawable.emoqq_s_02, R.drawable.emoqq_02);
        gifFaceResMap.put(R.drawable.emoqq_s_03, R.drawable.emoqq_03);
        gifFaceResMap.put(R.drawable.emoqq_s_04, R.drawable.emoqq_04);
        gifFaceResMap.put(R.drawable.emoqq_s_05, R.drawable.emoqq_05);
        gifFaceResMap.put(R.drawable.emoqq_s_06, R.drawable.emoqq_06);
        gifFaceResMap.put(R.drawable.emoqq_s_07, R.drawable.emoqq_07);
        gifFaceResMap.put(R.drawable.emoqq_s_08, R.drawable.emoqq_08);
        gifFaceResMap.put(R.drawable.emoqq_s_09, R.drawable.emoqq_09);
        gifFaceResMap.put(R.drawable.emoqq_s_10, R.drawable.emoqq_10);
        gifFaceResMap.put(R.drawable.emoqq_s_11, R.drawable.emoqq_11);
        gifFaceResMap.put(R.drawable.emoqq_s_12, R.drawable.emoqq_12);
        gifFaceResMap.put(R.drawable.emoqq_s_13, R.drawable.emoqq_13);
        gifFaceResMap.put(R.drawable.emoqq_s_14, R.drawable.emoqq_14);
        gifFaceResMap.put(R.drawable.emoqq_s_15, R.drawable.emoqq_15);
        gifFaceResMap.put(R.drawable.emoqq_s_16, R.drawable.emoqq_16);
        gifFaceResMap.put(R.drawable.emoqq_s_17, R.drawable.emoqq_17);
        gifFaceResMap.put(R.drawable.emoqq_s_18, R.drawable.emoqq_18);
        gifFaceResMap.put(R.drawable.emoqq_s_19, R.drawable.emoqq_19);
        gifFaceResMap.put(R.drawable.emoqq_s_20, R.drawable.emoqq_20);
        gifFaceResMap.put(R.drawable.emoqq_s_21, R.drawable.emoqq_21);
        gifFaceResMap.put(R.drawable.emoqq_s_22, R.drawable.emoqq_22);
        gifFaceResMap.put(R.drawable.emoqq_s_23, R.drawable.emoqq_23);
        gifFaceResMap.put(R.drawable.emoqq_s_24, R.drawable.emoqq_24);
        gifFaceResMap.put(R.drawable.emoqq_s_25, R.drawable.emoqq_25);
        gifFaceResMap.put(R.drawable.emoqq_s_26, R.drawable.emoqq_26);
        gifFaceResMap.put(R.drawable.emoqq_s_27, R.drawable.emoqq_27);
        gifFaceResMap.put(R.drawable.emoqq_s_28, R.drawable.emoqq_28);
        gifFaceResMap.put(R.drawable.emoqq_s_29, R.drawable.emoqq_29);
        gifFaceResMap.put(R.drawable.emoqq_s_30, R.drawable.emoqq_30);
        gifFaceResMap.put(R.drawable.emoqq_s_31, R.drawable.emoqq_31);
        gifFaceResMap.put(R.drawable.emoqq_s_32, R.drawable.emoqq_32);
        gifFaceResMap.put(R.drawable.emoqq_s_33, R.drawable.emoqq_33);
        gifFaceResMap.put(R.drawable.emoqq_s_34, R.drawable.emoqq_34);
        gifFaceResMap.put(R.drawable.emoqq_s_35, R.drawable.emoqq_35);
        gifFaceResMap.put(R.drawable.emoqq_s_36, R.drawable.emoqq_36);
        gifFaceResMap.put(R.drawable.emoqq_s_37, R.drawable.emoqq_37);
        gifFaceResMap.put(R.drawable.emoqq_s_38, R.drawable.emoqq_38);
        gifFaceResMap.put(R.drawable.emoqq_s_39, R.drawable.emoqq_39);
        gifFaceResMap.put(R.drawable.emoqq_s_40, R.drawable.emoqq_40);
        gifFaceResMap.put(R.drawable.emoqq_s_41, R.drawable.emoqq_41);
        gifFaceResMap.put(R.drawable.emoqq_s_42, R.drawable.emoqq_42);
        gifFaceResMap.put(R.drawable.emoqq_s_43, R.drawable.emoqq_43);
        gifFaceResMap.put(R.drawable.emoqq_s_44, R.drawable.emoqq_44);
        gifFaceResMap.put(R.drawable.emoqq_s_45, R.drawable.emoqq_45);
        gifFaceResMap.put(R.drawable.emoqq_s_46, R.drawable.emoqq_46);
        gifFaceResMap.put(R.drawable.emoqq_s_47, R.drawable.emoqq_47);
        gifFaceResMap.put(R.drawable.emoqq_s_48, R.drawable.emoqq_48);
        gifFaceResMap.put(R.drawable.emoqq_s_49, R.drawable.emoqq_49);
        gifFaceResMap.put(R.drawable.emoqq_s_50, R.drawable.emoqq_50);
        gifFaceResMap.put(R.drawable.emoqq_s_51, R.drawable.emoqq_51);
        gifFaceResMap.put(R.drawable.emoqq_s_52, R.drawable.emoqq_52);
        gifFaceResMap.put(R.drawable.emoqq_s_53, R.drawable.emoqq_53);
        gifFaceResMap.put(R.drawable.emoqq_s_54, R.drawable.emoqq_54);
        gifFaceResMap.put(R.drawable.emoqq_s_55, R.drawable.emoqq_55);
        gifFaceResMap.put(R.drawable.emoqq_s_56, R.drawable.emoqq_56);
        gifFaceResMap.put(R.drawable.emoqq_s_57, R.drawable.emoqq_57);
        gifFaceResMap.put(R.drawable.emoqq_s_58, R.drawable.emoqq_58);
        gifFaceResMap.put(R.drawable.emoqq_s_59, R.drawable.emoqq_59);
        gifFaceResMap.put(R.drawable.emoqq_s_60, R.drawable.emoqq_60);
        gifFaceResMap.put(R.drawable.emoqq_s_61, R.drawable.emoqq_61);
        gifFaceResMap.put(R.drawable.emoqq_s_62, R.drawable.emoqq_62);
        gifFaceResMap.put(R.drawable.emoqq_s_63, R.drawable.emoqq_63);
        gifFaceResMap.put(R.drawable.emoqq_s_64, R.drawable.emoqq_64);
        gifFaceResMap.put(R.drawable.emoqq_s_65, R.drawable.emoqq_65);
        gifFaceResMap.put(R.drawable.emoqq_s_66, R.drawable.emoqq_66);
        gifFaceResMap.put(R.drawable.emoqq_s_67, R.drawable.emoqq_67);
        gifFaceResMap.put(R.drawable.emoqq_s_68, R.drawable.emoqq_68);
        gifFaceResMap.put(R.drawable.emoqq_s_69, R.drawable.emoqq_69);
        gifFaceResMap.put(R.drawable.emoqq_s_70, R.drawable.emoqq_70);
        gifFaceResMap.put(R.drawable.emoqq_s_71, R.drawable.emoqq_71);
        gifFaceResMap.put(R.drawable.emoqq_s_72, R.drawable.emoqq_72);
        gifFaceResMap.put(R.drawable.emoqq_s_73, R.drawable.emoqq_73);
        gifFaceResMap.put(R.drawable.emoqq_s_74, R.drawable.emoqq_74);
        gifFaceResMap.put(R.drawable.emoqq_s_75, R.drawable.emoqq_75);
        gifFaceResMap.put(R.drawable.emoqq_s_76, R.drawable.emoqq_76);
        gifFaceResMap.put(R.drawable.emoqq_s_77, R.drawable.emoqq_77);
        gifFaceResMap.put(R.drawable.emoqq_s_78, R.drawable.emoqq_78);
        gifFaceResMap.put(R.drawable.emoqq_s_79, R.drawable.emoqq_79);
        gifFaceResMap.put(R.drawable.emoqq_s_80, R.drawable.emoqq_80);
        gifFaceResMap.put(R.drawable.emoqq_s_81, R.drawable.emoqq_81);
        gifFaceResMap.put(R.drawable.emoqq_s_82, R.drawable.emoqq_82);
        gifFaceResMap.put(R.drawable.emoqq_s_83, R.drawable.emoqq_83);
        gifFaceResMap.put(R.drawable.emoqq_s_84, R.drawable.emoqq_84);
        gifFaceResMap.put(R.drawable.emoqq_s_85, R.drawable.emoqq_85);
        gifFaceResMap.put(R.drawable.emoqq_s_86, R.drawable.emoqq_86);
        gifFaceResMap.put(R.drawable.emoqq_s_87, R.drawable.emoqq_87);
        gifFaceResMap.put(R.drawable.emoqq_s_88, R.drawable.emoqq_88);
        gifFaceResMap.put(R.drawable.emoqq_s_89, R.drawable.emoqq_89);
        gifFaceResMap.put(R.drawable.emoqq_s_90, R.drawable.emoqq_90);
        gifFaceResMap.put(R.drawable.emoqq_s_91, R.drawable.emoqq_91);
        gifFaceResMap.put(R.drawable.emoqq_s_92, R.drawable.emoqq_92);
        gifFaceResMap.put(R.drawable.emoqq_s_93, R.drawable.emoqq_93);
        gifFaceResMap.put(R.drawable.emoqq_s_94, R.drawable.emoqq_94);
        gifFaceResMap.put(R.drawable.emoqq_s_95, R.drawable.emoqq_95);
        gifFaceResMap.put(R.drawable.emoqq_s_96, R.drawable.emoqq_96);
        gifFaceResMap.put(R.drawable.emoqq_s_97, R.drawable.emoqq_97);
        gifFaceResMap.put(R.drawable.emoqq_s_98, R.drawable.emoqq_98);
        gifFaceResMap.put(R.drawable.emoqq_s_99, R.drawable.emoqq_99);
        gifFaceResMap.put(R.drawable.emoqq_s_100, R.drawable.emoqq_100);
        gifFaceResMap.put(R.drawable.emoqq_s_101, R.drawable.emoqq_101);
        gifFaceResMap.put(R.drawable.emoqq_s_102, R.drawable.emoqq_102);
        // Only the key map is returned. Callers reach gifFaceResMap through getFaceResId.
        return gifFaceMap;
    }

    /**
     * Convenience overload: no animated fallback and no WX-first lookup.
     */
    public static int getFaceResId(String faceId, FaceType faceModel) {
        return getFaceResId(faceId, faceModel, false, false);
    }

    /**
     * Overload that keeps the default lookup order but can fall back to animated faces for
     * DefaultFace.
     */
    static int getFaceResId(String faceId, FaceType faceModel, boolean isCheckGif) {
        return getFaceResId(faceId, faceModel, isCheckGif, false);
    }

    /**
     * Returns the drawable id for faceId under faceModel, or 0 when the key is not found. Callers
     * treat any value above 0 as a match. For DefaultGifFace the result is the animated drawable,
     * found by going key to thumbnail id to animated id. For example, "微笑_GIF" gives emoqq_s_01
     * and then emoqq_01. For NONE, or for types without a case here, the switch falls to default
     * and 0 is returned.
     */
    static int getFaceResId(String faceId, FaceType faceModel, boolean isCheckGif, boolean wxfirst) {
        int resId = 0;

        // makes sure the map for this type is filled
        getFaceMapByType(faceModel);
        switch (faceModel) {
            case DefaultFace:
                // wxfirst picks which single table answers a DefaultFace lookup. With wxfirst the
                // built-in table is not consulted at all.
                if (!wxfirst) {
                    if (defaultFaceMap.containsKey(faceId)) {
                        resId = defaultFaceMap.get(faceId);
                        break;
                    }
                } else {
                    if (wxFaceMap.containsKey(faceId)) {
                        resId = wxFaceMap.get(faceId);
                        break;
                    }
                }

                // Reached only when the first table had no match. The result is the animated id,
                // not the thumbnail.
                if (isCheckGif) {
                    if (gifFaceMap.containsKey(faceId)) {
                        resId = gifFaceResMap.get(gifFaceMap.get(faceId));
                    }
                }

                break;
            case DefaultGifFace:
                // Two steps: key to thumbnail id, then thumbnail id to animated id.
                if (gifFaceMap.containsKey(faceId)) {
                    // Delete keys such as "DE3_GIF" map to emo_del, which has no animated entry,
                    // so this is null and resId stays 0.
                    Integer animResId = gifFaceResMap.get(gifFaceMap.get(faceId));
                    if (animResId != null) {
                        resId = animResId;
                    }
                }
                break;
            case WXFace:
                if (wxFaceMap.containsKey(faceId)) {
                    resId = wxFaceMap.get(faceId);
                }
                break;
            // Both large-face types search bigFace1Map first, then bigFace2Map, so a key present
            // in both resolves to the first map.
            case BigFace_1:
            case BigFace_2:
                if (bigFace1Map.containsKey(faceId)) {
                    resId = bigFace1Map.get(faceId);
                } else if (bigFace2Map.containsKey(faceId)) {
                    resId = bigFace2Map.get(faceId);
                }
            default:
                break;
        }
        // 0 doubles as "not found", because valid resource ids are positive.
        return resId;
    }

    /**
     * Public view of getFaceMapByType. For NONE it returns null.
     */
    public static HashMap<String, Integer> getFaceMap(FaceType faceModel) {
        return getFaceMapByType(faceModel);
    }

    /**
     * Copies key/value pairs into FaceItems in the map's iteration order. For the LinkedHashMaps
     * here that is insertion order, delete entries included. An empty map gives an empty list.
     */
    public static List<FaceItem> toFaceItems(HashMap<String, Integer> faceMap) {

        ArrayList<FaceItem> faceItems = new ArrayList<FaceItem>(faceMap.size());

        for (Map.Entry<String, Integer> item : faceMap.entrySet()) {

            faceItems.add(new FaceItem(item.getKey(), item.getValue()));
        }

        return faceItems;
    }

    /**
     * Turns plain message text into HTML for Html.fromHtml. Each known "[/key]" tag becomes an img
     * element whose src is the key, and the getter later resolves that key to a drawable. Unknown
     * tags stay as literal text. For animated faces it increments gifFaceInfo.gifCount once per
     * occurrence, and converts the tag only when the getter's checkGif is set. For large faces the
     * whole text becomes one img src.
     */
    private static String parseFaceText(String inputStr, FaceImageGetter faceImageGetter, GifFaceInfo gifFaceInfo) {

        String needToParse = inputStr;

        // When the emoji parser returns null, the result is an empty string rather than null.
        String inputdata = EmojiParser.getInstance(ApplicationBase.instance).parse(needToParse);
        if (inputdata == null) {
            return "";
        }
        // HTML collapses raw newlines, so they become <br/> to keep line breaks after fromHtml.
        String outputdata = inputdata.replace("\n", "<br/>");

        if (faceImageGetter != null) {
            if (faceImageGetter.faceType == FaceType.DefaultFace) {
                try {

                    // Matches "[/" followed by one or more word characters or CJK ideographs in
                    // the U+4E00–U+9FA5 range, then "]". Spaces and other punctuation end the
                    // match, so "[/a b]" is never a tag.
                    Pattern faceTip = Pattern.compile("\\[/[\\w\\u4e00-\\u9fa5]+\\]");
                    Matcher m = faceTip.matcher(outputdata);

                    // The matcher was bound to the string as it was before the loop. Strings are
                    // immutable, so the replacements below do not shift match positions. A
                    // repeated tag is matched again even though the first replace already swapped
                    // every copy of it.
                    while (m.find()) {
                        try {
                            // Strips the two-character "[/" prefix and the trailing "]". For
                            // example, "[/微笑]" gives "微笑".
                            String faceId = m.group().substring(2, m.group().length() - 1);

                            // Animated faces are checked first. A key found here never reaches the
                            // static checks, because of the continue, even when checkGif is off
                            // and the tag is left as text.
                            int faceResId = FaceUtil.getFaceResId(faceId, FaceType.DefaultGifFace);
                            if (faceResId > 0) {

                                if (gifFaceInfo != null) {
                                    gifFaceInfo.gifCount++;
                                }

                                // Without checkGif, the tag is counted but left in the text.
                                // collectGifFaces can later find it at its offsets in the spanned
                                // text.
                                if (faceImageGetter.checkGif) {
                                    outputdata = outputdata.replace(m.group(), "<img src=\"" + faceId + "\" />");
                                }

                                continue;
                            }

                            // Both checks may run, but once the first replace removes the tag, the
                            // second replace finds nothing and changes nothing.
                            if (FaceUtil.getFaceResId(faceId, FaceType.DefaultFace) > 0) {
                                outputdata = outputdata.replace(m.group(), "<img src=\"" + faceId + "\" />");
                            }
                            if (FaceUtil.getFaceResId(faceId, FaceType.WXFace) > 0) {
                                outputdata = outputdata.replace(m.group(), "<img src=\"" + faceId + "\" />");
                            }
                        } catch (Exception e) {
                        }

                    }
                } catch (Exception e) {

                }
            } else if (faceImageGetter.faceType == FaceType.WXFace) {
                try {

                    Pattern faceTip = Pattern.compile("\\[/[\\w\\u4e00-\\u9fa5]+\\]");
                    Matcher m = faceTip.matcher(outputdata);
                    while (m.find()) {
                        try {
                            String faceId = m.group().substring(2, m.group().length() - 1);
                            // Same precedence as the DefaultFace branch, except that only the WX
                            // table is consulted for static faces.
                            if (FaceUtil.getFaceResId(faceId, FaceType.DefaultGifFace) > 0) {

                                if (gifFaceInfo != null) {
                                    gifFaceInfo.gifCount++;
                                }

                                if (faceImageGetter.checkGif) {
                                    outputdata = outputdata.replace(m.group(), "<img src=\"" + faceId + "\" />");
                                }
                            } else if (FaceUtil.getFaceResId(faceId, FaceType.WXFace) > 0) {
                                outputdata = outputdata.replace(m.group(), "<img src=\"" + faceId + "\" />");
                            }
                        } catch (Exception e) {
                        }

                    }
                } catch (Exception e) {

                }
            } else if (faceImageGetter.faceType == FaceType.BigFace_1 ||
                    faceImageGetter.faceType == FaceType.BigFace_2) {
                // For large faces the entire message is taken as one face key, so the text must be
                // exactly a key of the large-face maps.
                outputdata = "<img src=\"" + outputdata + "\" />";
            }

            AppLogs.warnWithTag("devuser", outputdata + "================================");
        }

        return outputdata;

    }

    /**
     * Records each animated-face tag still present as plain text in the spanned string, with its
     * face key, animated drawable id, start offset and exclusive end offset. For example,
     * "hi[/微笑_GIF]" gives start 2 and end 11. The list is created on the first hit. Any exception,
     * including a null gifFaceInfo, is swallowed, and the method returns true whatever happened.
     */
    public static boolean collectGifFaces(Spanned spanned, GifFaceInfo gifFaceInfo) {
        try {

            String text = spanned.toString();

            Pattern faceTip = Pattern.compile("\\[/[\\w\\u4e00-\\u9fa5]+\\]");

            Matcher m = faceTip.matcher(text);

            while (m.find()) {
                try {
                    // Offsets refer to spanned.toString(). If earlier parsing already turned the
                    // tag into an image, there is no text match and no entry is added.
                    String faceId = m.group().substring(2, m.group().length() - 1);

                    int faceResId = FaceUtil.getFaceResId(faceId, FaceType.DefaultGifFace);
                    if (faceResId > 0) {
                        // The list is created lazily, so a message with no animated faces leaves
                        // gifFaces null.
                        if (gifFaceInfo.gifFaces == null) {
                            gifFaceInfo.gifFaces = new ArrayList<GifFaceEntry>(3);
                        }

                        GifFaceEntry newGifFaceEntry = new GifFaceEntry();
                        try {
                            newGifFaceEntry.faceText = faceId;
                            newGifFaceEntry.resId = faceResId;

                            // Matcher.end() is one past the last character, so end - start equals
                            // the tag length.
                            newGifFaceEntry.start = m.start() + 0;
                            newGifFaceEntry.end = m.end() + 0;

                            gifFaceInfo.gifFaces.add(newGifFaceEntry);

                        } catch (Exception e) {
                        }
                    }
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
        }

        // Callers cannot tell failure from success through this value.
        return true;
    }

    /**
     * Converts edited text back to the tag form. Html.toHtml serialises each image span as an img
     * element whose first quoted value is its source key, and each such element is replaced by
     * "[/key]". The rebuilt HTML is then parsed back to plain text so entities are decoded. Text
     * with no img element is returned unchanged, without the HTML round trip.
     */
    public static String toFaceText(Editable spanned)
    {
        String test = Html.toHtml(spanned);
        String str = "";

        // Each pass copies text up to the next "<img", then cuts the element off at its first ">".
        // It keeps what lies between the first pair of double quotes as the key. For example,
        // "<img src="微笑">" becomes "[/微笑]".
        String tName = "<img";
        int sNum = test.indexOf(tName);
        if (sNum >= 0) {
            StringBuilder sb = new StringBuilder();
            // replace each <img src="key" ...> with its [/key] tag
            while (sNum >= 0) {
                sb.append(test.substring(0, sNum));
                test = test.substring(sNum);
                sNum = test.indexOf(">");
                // Assumes the element contains a closing ">" and a quoted value. Otherwise the
                // index calls return -1 and substring throws.
                String mString = test.substring(0, sNum + 1);
                mString = mString.substring(mString.indexOf("\"") + 1);
                mString = "[/" + mString.substring(0, mString.indexOf("\"")) + "]";
                sb.append(mString);
                test = test.substring(sNum + 1);
                sNum = test.indexOf(tName);
            }
            sb.append(test);
            // The paragraph wrapper that toHtml adds comes back from fromHtml as trailing newline
            // characters. The next line drops the last two characters for that reason.
            test =  Html.fromHtml(sb.toString()).toString();
            // Only the branch that went through the HTML round trip is trimmed.
            str = test.substring(0, test.length() - 2);
        }else
            str = spanned.toString();

        return str;
    }

    /**
     * Builds the same "[/key]" form that the parsing regex matches. For example, "OK" gives
     * "[/OK]".
     */
    public static String toFaceTag(String imgKey)
    {
        return  "[/"+imgKey+"]";
    }

    /**
     * Html.fromHtml calls faceImageGetter.getDrawable for each img src produced by parseFaceText,
     * and passes unknown tags to tagHandler.
     */
    public static Spanned toSpanned(String inputStr, FaceImageGetter faceImageGetter, GifFaceInfo gifFaceInfo, TextViewContextListener.ServerTagHandler tagHandler) {
        return Html.fromHtml(parseFaceText(inputStr, faceImageGetter, gifFaceInfo), faceImageGetter, tagHandler);
    }

    /**
     * Handles a backspace in a field holding face tags. If the cursor sits just after "]" and the
     * text from the last "[/" before the cursor up to it names a known face, the whole tag is
     * removed. Otherwise one character is removed. Returns false when the cursor is at position 0
     * or a delete throws.
     */
    public static boolean deleteFaceBeforeCursor(EditText editText)
    {
        boolean result = false;
        if (editText.getSelectionStart() > 0)
        {
            int selectionStart = editText.getSelectionStart();
            try {
                // 4 is the shortest possible tag, as in "[/x]". The character just before the
                // cursor must be the closing bracket.
                if (selectionStart >= 4 && "]".equals(editText.getText().subSequence(selectionStart - 1, selectionStart).toString())) {
                    String editData = editText.getText().subSequence(0, selectionStart).toString();
                    int index = editData.lastIndexOf("[/");
                    if (index >= 0) {
                        // Example: in "ab[/微笑]" with the cursor at 7, index is 2, the key is the
                        // text from 4 to 6 ("微笑"), and positions 2 to 7 are deleted.
                        String tempFaceId = editText.getText().subSequence(index + 2, selectionStart - 1).toString();
                        if (getFaceResId(tempFaceId, FaceType.DefaultFace) > 0) {
                            editText.getText().delete(index, selectionStart);
                            return true;
                        } else if (getFaceResId(tempFaceId, FaceType.WXFace) > 0) {
                            editText.getText().delete(index, selectionStart);
                            return true;
                        } else if (getFaceResId(tempFaceId, FaceType.DefaultGifFace) > 0) {
                            editText.getText().delete(index, selectionStart);
                            return true;
                        }
                    }
                }
                // Reached when the cursor is not after a recognised tag. Only the character before
                // the cursor is removed.
                editText.getText().delete(selectionStart - 1, selectionStart);
                result = true;
            } catch (Exception e) {
            }
        }

        return result;
    }

    /**
     * Picks, and if needed fills, the table for a face type. The 2-suffixed types return a new
     * copy with the delete entries removed, so the shared table keeps its delete keys for the
     * picker. WX faces are built once from three string arrays. Returns null for NONE.
     */
    private static LinkedHashMap<String, Integer> getFaceMapByType(FaceType type) {
        LinkedHashMap<String, Integer> tempFaceMap = null;
        // valueOfDefault on the type's own code maps back to the same constant.
        switch (FaceType.valueOfDefault(type.getCode())) {
            case DefaultFace:
                tempFaceMap = getDefaultFaceMap();
                break;
            case DefaultFace2:
                // A fresh map is built on every call, so removals never touch defaultFaceMap.
                // Removing keys that are not present has no effect.
                tempFaceMap = new LinkedHashMap<String, Integer>();
                tempFaceMap.putAll(getDefaultFaceMap());
                tempFaceMap.remove("DE1");
                tempFaceMap.remove("DE2");
                tempFaceMap.remove("DE3");
                tempFaceMap.remove("DE4");
                tempFaceMap.remove("DE5");
                break;
            case DefaultGifFace:
                tempFaceMap = getGifFaceMap();
                break;
            case DefaultGifFace2:
                tempFaceMap = new LinkedHashMap<String, Integer>();
                tempFaceMap.putAll(getGifFaceMap());
                tempFaceMap.remove("DE1_GIF");
                tempFaceMap.remove("DE2_GIF");
                tempFaceMap.remove("DE3_GIF");
                tempFaceMap.remove("DE4_GIF");
                tempFaceMap.remove("DE5_GIF");
                tempFaceMap.remove("DE6_GIF");
                break;
            case WXFace:
                if (wxFaceMap.size() > 0)
                    return wxFaceMap;
                // Three arrays are combined. The index array maps positions "0".."n-1" to face
                // words, the words array maps each word to an image name at the same index, and
                // getIdentifier turns that name into a drawable id.
                Resources res = ApplicationBase.instance
                        .getResources();
                // the index array holds (position, word) pairs
                String[] indexWords = res
                        .getStringArray(R.array.wx_emo_index_words_array);
                Map<String, String> indexWordsMap = new HashMap<String, String>();
                // The loop reads two elements per step through ++i, so the array needs an even
                // length. An odd length would read past its end.
                for (int i = 0; i < indexWords.length; i++) {
                    indexWordsMap.put(indexWords[i], indexWords[++i]);
                }
                String[] words = res.getStringArray(R.array.wx_emo_words_array);
                String[] images = res
                        .getStringArray(R.array.wx_emo_image_array);
                Map<String, String> wordsMap = new HashMap<String, String>();
                // The images array must be at least as long as words, since both are indexed by
                // the same i.
                for (int i = 0; i < words.length; i++) {
                    wordsMap.put(words[i], images[i]);
                }
                // a delete key after every 20 faces and at the end
                for (int i = 0; i < indexWordsMap.size(); i++) {
                    // A delete entry is added before the faces at positions 20, 40 and so on. With
                    // 45 indexed faces this produces DE20, DE40 and, from the line after the loop,
                    // DE45.
                    if (!(i == 0) && (i % 20 == 0)) {
                        wxFaceMap.put("DE" + i, R.drawable.selector_ms_chat_expression_deleted);
                    }
                    // Looks up by the string "0", "1" and so on, so the index array's position
                    // strings must run from 0 to size-1. getIdentifier returns 0 for an unknown
                    // name, which lookups then treat as not found.
                    wxFaceMap
                            .put(indexWordsMap.get(i + ""), res.getIdentifier(
                                    wordsMap.get(indexWordsMap
                                            .get(i + "")), "drawable", R.class.getPackage().getName()));
                }
                // The final delete entry is named after the face count, so it cannot collide with
                // the DE keys of the loop, which are multiples of 20 below that count.
                wxFaceMap.put("DE" + indexWordsMap.size(), R.drawable.selector_ms_chat_expression_deleted);
                return wxFaceMap;
            case BigFace_1:
                // Returns the shared map directly. getBigFace1Map fills it in place when it is
                // empty.
                if (bigFace1Map != null && bigFace1Map.size() > 0)
                    return bigFace1Map;
                getBigFace1Map();
                return bigFace1Map;
            // No filling step runs here; bigFace2Map is returned in whatever state it is in.
            case BigFace_2:
                if (bigFace2Map != null && bigFace2Map.size() > 0)
                    return bigFace2Map;
                return bigFace2Map;
            default:
                break;
        }
        return tempFaceMap;
    }

    /**
     * Html.ImageGetter that turns an img src (a face key) into a sized drawable. A static face is
     * tried first. When checkGif is set, the animated face's first frame is tried next, and a
     * transparent drawable comes back when nothing matches.
     */
    public static final class FaceImageGetter implements Html.ImageGetter {
        GifDecoder gifDecoder = null;
        public boolean checkGif = false;
        /**
         * Target bounds in pixels, held in a ProgressListener's width and height fields. The
         * default is 20dp square.
         */
        ProgressListener size = new ProgressListener(ScreenUtil.dpToPx(20), ScreenUtil.dpToPx(20));
        public  FaceType faceType = FaceType.DefaultFace;
        private boolean wxFirst;

        public FaceImageGetter() {
            checkGif = false;
        }

        public FaceImageGetter(byte all) {
            checkGif = false;
        }

        /**
         * The only place wxFirst becomes true. DefaultFace lookups from this getter then use the
         * WX table instead of the built-in one.
         */
        public FaceImageGetter(char wxfirst) {
            checkGif = false;
            wxFirst = true;
        }

        /**
         * Values are in dp and converted to pixels. setFaceType replaces size for DefaultFace and
         * large faces, so call this after setFaceType or the custom size is lost.
         */
        public final void setSize(int width, int height) {
            size.width = ScreenUtil.dpToPx(width);
            size.height = ScreenUtil.dpToPx(height);
        }

        /**
         * Large faces render at 100dp and default faces at 20dp. Other types keep the current
         * size.
         */
        public final void setFaceType(FaceType faceModel) {
            faceType = faceModel;
            switch (faceModel) {
                case DefaultFace:
                    size = new ProgressListener(ScreenUtil.dpToPx(20), ScreenUtil.dpToPx(20));
                    break;
                case BigFace_1:
                case BigFace_2:
                    size = new ProgressListener(ScreenUtil.dpToPx(100), ScreenUtil.dpToPx(100));
                    break;
                case DefaultGifFace:
                    break;
            }

        }

        /**
         * Called by Html.fromHtml once per img element.
         */
        @Override
        public final Drawable getDrawable(String source) {
            Drawable drawable = null;
            try {
                // The first pass has no animated fallback. For DefaultGifFace it still returns the
                // animated resource id, which is drawn here as a plain drawable.
                int faceResId = FaceUtil.getFaceResId(source, faceType, false, wxFirst);

                if (faceResId > 0) {
                    drawable = ResourceUtil.getDrawable2(faceResId);
                    if (drawable != null) {
                        drawable.setBounds(0, 0, size.width, size.height);
                        return drawable;
                    }
                }

                // The second lookup passes isCheckGif and no WX-first flag, so a DefaultFace
                // getter can now reach the animated table.
                if (checkGif) {

                    faceResId = FaceUtil.getFaceResId(source, faceType, checkGif);

                    if (faceResId > 0) {

                        // When the device model code is not positive, decoding is skipped and the
                        // plain resource drawable below is used.
                        if (DeviceModel.getModelCode() <= 0) {
                            drawable = null;
                        } else {
                            // A single decoder is kept per getter and reused across calls. Only
                            // the first frame is decoded, since a still image is drawn.
                            if (gifDecoder == null) {
                                gifDecoder = new GifDecoder();
                                gifDecoder.firstFrameOnly = true;
                            }

                            gifDecoder.setResource(faceResId);
                            gifDecoder.decode();

                            GifFrame frame = gifDecoder.getFrame(0);
                            if (frame == null || BitmapUtils.isInvalid(frame.image)) {
                                drawable = null;
                            } else {
                                Bitmap faceBmp = frame.image;
                                if (faceBmp == null || faceBmp.isRecycled()) {
                                    drawable = null;
                                } else {
                                    BitmapDrawable bmpDrawable = new BitmapDrawable(faceBmp);
                                    drawable = bmpDrawable.getCurrent();
                                }
                            }
                        }

                        if (drawable == null) {
                            drawable = ResourceUtil.getDrawable2(faceResId);
                        }

                        if (drawable != null) {

                            // Animated faces get bounds 2 pixels larger in each direction than
                            // static ones.
                            drawable.setBounds(0, 0, size.width + 2, size.height + 2);
                            return drawable;
                        }
                    }
                }
            } catch (Exception ep) {
            }
            // Any miss or swallowed exception ends here. fromHtml always receives a transparent
            // drawable rather than null, so unknown keys take up space but show nothing.
            drawable = ResourceUtil.getDrawable2(R.drawable.transparent);
            return drawable;
        }
    }

    /**
     * Face categories with stable integer codes. valueOfDefault maps a code back to its constant.
     */
    public enum FaceType {
        NONE(-1), DefaultFace(0), BigFace_1(1), BigFace_2(2), DefaultGifFace(3),
        DefaultFace2(4), DefaultGifFace2(5), WXFace(6);

        private int code = -1;

        private FaceType(int cod) {
            code = cod;
        }

        public final int getCode() {
            return code;
        }

        /**
         * Linear search over the constants. An unknown code, such as 9, gives NONE rather than
         * null or an exception.
         */
        public static FaceType valueOfDefault(int cod) {

            for (FaceType myType : values()) {
                if (myType.getCode() == cod) {
                    return myType;
                }
            }
            return NONE;
        }

    }

    /**
     * Built-in face table, filled by getDefaultFaceMap. The initial capacity is only a sizing
     * hint.
     */
    static LinkedHashMap<String, Integer> defaultFaceMap = new LinkedHashMap<String, Integer>(82);
    /**
     * WX face table, built from resources by getFaceMapByType(WXFace) when it is empty.
     */
    static LinkedHashMap<String, Integer> wxFaceMap = new LinkedHashMap<String, Integer>();
    static LinkedHashMap<String, Integer> gifFaceMap = new LinkedHashMap<String, Integer>(82);
    /**
     * Maps thumbnail drawable ids to animated drawable ids. It is filled only inside
     * getGifFaceMap.
     */
    static LinkedHashMap<Integer, Integer> gifFaceResMap = new LinkedHashMap<Integer, Integer>();
    /**
     * Public and filled lazily. Read it through getBigFace1Map or getFaceMapByType so it is
     * populated first.
     */
    public static LinkedHashMap<String, Integer> bigFace1Map = new LinkedHashMap<String, Integer>(60);
    static LinkedHashMap<String, Integer> bigFace2Map = new LinkedHashMap<String, Integer>(60);
    /**
     * Thumbnail table for the large faces, with the same keys as bigFace1Map.
     */
    public static LinkedHashMap<String, Integer> bigFace1ThumbMap = new LinkedHashMap<String, Integer>(60);

}
