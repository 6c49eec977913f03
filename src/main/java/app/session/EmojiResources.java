/*
 * Lazily builds and caches three static lookups: a map from 26 emoji keys to drawables, the
 * ordered list of three guide images, and an emoji name list. Each getter creates its collection
 * only while the public static field behind it is null, then keeps returning that same shared
 * instance. Changes any caller makes to a returned collection are therefore seen by every later
 * caller. Assigning a non-null value to a field directly replaces the built-in contents.
 */
package app.session;

import com.ao.aoboo.R;

import java.util.ArrayList;
import java.util.HashMap;

public class EmojiResources {
    public static ArrayList<String> emojiNames = null;
    public static ArrayList<Integer> guideImages = null;
    public static HashMap<String, Integer> emojiResMap = null;
    /**
     * Keys must match exactly as written; an unlisted key makes get return null, so a caller
     * unboxing the result into int must check it first.
     */
    public static HashMap<String, Integer> getEmojiResMap() {
        if (emojiResMap == null) {
            emojiResMap = new HashMap<String, Integer>();
            emojiResMap.put("qinggua", R.drawable.qinggua_color);
            emojiResMap.put("meigui", R.drawable.meigui_color);
            emojiResMap.put("xiong", R.drawable.taidixiong_color);
            emojiResMap.put("chungao", R.drawable.chungao_color);
            emojiResMap.put("xiangshui", R.drawable.xiangshui_color);
            emojiResMap.put("rose", R.drawable.rose_color);
            emojiResMap.put("biao", R.drawable.shoubiao_color);
            emojiResMap.put("shuijingxie", R.drawable.shuijinxie_color);
            emojiResMap.put("xiangjiao", R.drawable.xiangjiao_color);
            emojiResMap.put("qiaokeli", R.drawable.qiaokeli_color);
            emojiResMap.put("xiangbing", R.drawable.xiangbin_color);
            emojiResMap.put("erhuan", R.drawable.erhuan_color);
            emojiResMap.put("yongyi", R.drawable.yongyi_color);
            emojiResMap.put("hunsha", R.drawable.hunsha_color);
            emojiResMap.put("aimashibao", R.drawable.aimashibao_color);
            emojiResMap.put("jiezi", R.drawable.zuanjie_color);
            emojiResMap.put("kiss", R.drawable.kiss_color);
            emojiResMap.put("shouzhuo", R.drawable.shouzhuo_color);
            emojiResMap.put("chuang", R.drawable.chuang_color);
            emojiResMap.put("xianglian", R.drawable.xianglian_color);
            emojiResMap.put("huangguan", R.drawable.wangguan_color);
            emojiResMap.put("paoche", R.drawable.car_color);
            emojiResMap.put("bieshu", R.drawable.bieshu_color);
            emojiResMap.put("feiji", R.drawable.zhishengji_color);
            emojiResMap.put("youlun", R.drawable.youlun_color);
            emojiResMap.put("chengbao", R.drawable.chengbao_color);
        }
        return emojiResMap;
    }
    public static ArrayList<Integer> getGuideImages(){
        if (guideImages==null){
            guideImages = new ArrayList<Integer>();
            // Insertion order is display order: index 0 is guide_1 and index 2 is guide_3.
            guideImages.add(R.drawable.guide_1);
            guideImages.add(R.drawable.guide_2);
            guideImages.add(R.drawable.guide_3);
        }
        return guideImages;
    }
    public static ArrayList<String> getEmojiNames() {
        // Only an empty list is created and this class adds no names, so the list holds just what
        // callers add to the shared instance; both branches return the same field.
        if (emojiNames == null) {
            emojiNames = new ArrayList<>();
            return emojiNames;
        }
        return emojiNames;
    }
}
