package com.dalleno.chat.layout;

import android.graphics.Matrix;

/**
 * Matrix变换器. 子类通过实现transform()方法, 根据Item的位置变换Matrix.
 */
public abstract class MatrixTransformer {

	/**
	 * 根据Item的位置变换Matrix的内容, 影响Item放大级别.
	 * 
	 * @param matrix
	 *            需要处理的Matrix.
	 * @param imageW
	 *            被变换内容的宽度.
	 * @param imageH
	 *            被变换内容的高度.
	 * @param top
	 *            Item的顶点Y坐标.
	 * @return 返回Matrix
	 */
	public abstract Matrix transform(Matrix matrix, int imageW, int imageH, int top);
}
