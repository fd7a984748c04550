/*
 * Provides static add, subtract, multiply and divide helpers for doubles. Each operand is first
 * turned into a `BigDecimal` through its shortest decimal string, so binary representation noise
 * does not enter the arithmetic. Multiplication and division pass their result through
 * `NumFormatUtil.Companion.numberRound`, while add and subtract return the raw converted result.
 */
package com.gm.grasp.pos.utils.common;

import java.math.BigDecimal;

/**
 * 数字计算类
 */
public class CalculateUtil {

	/**
	 * 两个数相加
	 */
	public static double add(double val1, double val2) {
		// `Double.toString` gives the short decimal form, so 0.1 becomes exactly 0.1 rather than
		// the long binary expansion `new BigDecimal(0.1)` would give; 0.1 + 0.2 therefore returns
		// 0.3, not 0.30000000000000004.
		BigDecimal big1 = new BigDecimal(Double.toString(val1));
		BigDecimal big2 = new BigDecimal(Double.toString(val2));
		// Converting back to `double` can reintroduce a tiny binary error, but no rounding step is
		// applied here.
		return big1.add(big2).doubleValue();
	}

	/**
	 * 两个数相减
	 */
	public static double sub(double val1, double val2) {
		BigDecimal big1 = new BigDecimal(Double.toString(val1));
		BigDecimal big2 = new BigDecimal(Double.toString(val2));
		return big1.subtract(big2).doubleValue();
	}

	/**
	 * 两个数相乘
	 * 
	 * @return 经 numberRound 舍入后的积
	 */
	public static double mul(double val1, double val2) {
		BigDecimal big1 = new BigDecimal(Double.toString(val1));
		BigDecimal big2 = new BigDecimal(Double.toString(val2));
		// The product is rounded by `numberRound` with its default precision, so results can
		// differ from the exact product.
		return NumFormatUtil.Companion.numberRound(big1.multiply(big2).doubleValue());
	}

	/**
	 * 两个数相乘, 第一个为整数 (如会员折扣 85)
	 */
	public static double mul(int val1, double val2) {
		// Widens the int and reuses the double overload, so it gets the same rounding.
		return mul((double) val1, val2);
	}

	/**
	 * 两个数相乘
	 * @param precision 数值精确位数
	 */
	public static double mul(double val1, double val2, int precision) {
		BigDecimal big1 = new BigDecimal(Double.toString(val1));
		BigDecimal big2 = new BigDecimal(Double.toString(val2));
		// Same as the two-argument form, but the caller chooses the precision passed to
		// `numberRound`.
		return NumFormatUtil.Companion.numberRound(big1.multiply(big2).doubleValue(), precision);
	}

	/**
	 * 提供(相对)精确的除法运算。<br>
	 * 当发生除不尽的情况时，由precision参数指定精确度，以后的数字舍入
	 * 
	 * @param precision
	 *            表示表示需要精确到小数点以后位数。
	 * @return 两个参数的商，任一参数为0时返回0
	 * @throws IllegalAccessException precision小于0时
	 */
	public static double div(double val1, double val2, int precision) throws IllegalAccessException {
		//防止0作为被除数出现
		if(val1 == 0 || val2 == 0){
			// A zero divisor or dividend returns 0 instead of throwing. This check runs before the
			// precision check, so a zero operand with a negative precision also returns 0.
			return 0;
		}
		if (precision < 0) {
			// This is a checked exception, so every caller must catch or declare it.
			throw new IllegalAccessException("精确度要求不能小于0");
		}
		BigDecimal big1 = new BigDecimal(Double.toString(val1));
		BigDecimal big2 = new BigDecimal(Double.toString(val2));
		// HALF_DOWN sends exact ties toward zero. For example, 1 / 8 = 0.125 at precision 2 gives
		// 0.12; the result is then passed through `numberRound` again at the same precision.
		return NumFormatUtil.Companion.numberRound(big1.divide(big2, precision, BigDecimal.ROUND_HALF_DOWN).doubleValue(), precision);
	}
}
