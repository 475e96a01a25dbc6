/*
 * Holds four static face tables keyed by string, created empty with room for 82 or 60 entries,
 * plus the FaceType enum that pairs each table kind with an integer code.
 */
package com.dalleno.model.net.entry;

import java.util.LinkedHashMap;

/**
 * 类 描 述： 表情类型及表情表
 */
public final class FaceUtil {

	static LinkedHashMap<String, Integer> defaultFaceMap = new LinkedHashMap<String, Integer>(82);//默认表情
	static LinkedHashMap<String, Integer> bigFaceMap1 = new LinkedHashMap<String, Integer>(82);//大表情
	static LinkedHashMap<String, Integer> bigFaceMap2 = new LinkedHashMap<String, Integer>(60);//大表情
	static LinkedHashMap<String, Integer> defaultGifFaceMap = new LinkedHashMap<String, Integer>(60);//默认gif表情
	
	public static enum FaceType {
		NONE(-1), DefaultFace(0), BigFace_1(1), BigFace_2(2), DefaultGifFace(3);
		private int code = -1;

		private FaceType(int code) {
			this.code = code;
		}

		public final int getCode() {
			return code;
		}

		/**
		 * A linear search over the codes; an unmatched code such as 7 returns NONE, as does -1,
		 * which is NONE's own code.
		 */
		public static FaceType valueOfDefault(int type) {
			FaceType result = NONE;
			for (FaceType value : FaceType.values()) {
				if (value.getCode() == type) {
					result = value;
					break;
				}
			}
			return result;
		}
	}
}
