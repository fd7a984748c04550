/*
 * Rounds, truncates and formats doubles for display. Rounding is half-up on a BigDecimal built
 * from the double's decimal string, and the other helpers also work on that string form.
 */
package com.gm.grasp.pos.utils.common

import java.math.BigDecimal
import java.text.DecimalFormat

class NumFormatUtil {
    companion object {
        //数字正常展示 小数点后两位
        fun normalFormat(number: Double, scale: Int): String {
            // The pattern always shows two decimals: with scale 1, 2.345 rounds to 2.3 and prints
            // as "2.30".
            val decimalFormat = DecimalFormat("##########0.00")
            return decimalFormat.format(numberRound(number, scale))
        }

        //数字正常展示 小数点后最多四位
        fun normalFormatToF(number: Double, scale: Int): String {
            // Keeps one decimal and up to three more only when they are non-zero, so 3.0 prints as
            // "3.0" and 3.25 as "3.25".
            val decimalFormat = DecimalFormat("##########0.0###")
            return decimalFormat.format(numberRound(number, scale))
        }

        fun getSubNumber(number: Double): String {
            var searchContent = number.toString()
            var start = searchContent.indexOf('.')
            var end = searchContent.length
            if (start > 0) {
                start += 1
                // 从后面往前找去末尾的0
                while (end >= start) {
                    // This holds only when the last remaining character is a zero; for 3.0 the
                    // text goes "3.0", then "3.", and the dot is dropped below, giving "3".
                    if (searchContent.lastIndexOf('0') == end - 1) {
                        searchContent = searchContent.substring(0, end - 1)
                        end--
                    } else {
                        break
                    }
                }
            }
            if (searchContent.isNotEmpty() && searchContent.indexOf('.') == searchContent.length - 1) {
                searchContent = searchContent.substring(0, searchContent.length - 1)
            }
            return searchContent
        }

        fun numberRound(number: Double): Double {
            return numberRound(number, 2)
        }

        fun numberRound(number: Double, scale: Int): Double {
            // The string form avoids the double's binary expansion: 2.675 rounds to 2.68 here,
            // whereas new BigDecimal(2.675) would give 2.67.
            val bd = BigDecimal(number.toString())
            return bd.setScale(scale, BigDecimal.ROUND_HALF_UP).toDouble()
        }

        /**
         * Truncates instead of rounding: 1.239 with scale 2 cuts at index 4 and gives 1.23.
         */
        fun numberRoundChanges(number: Double, scale: Int): Double {
            val numberIndex = number.toString().indexOf('.')
            if (numberIndex < 0) return number

            val index = numberIndex + scale + 1
            return if (index >= number.toString().length) {
                number
            } else {
                number.toString().substring(0, index).toDouble()
            }
        }

        fun getBigDecimal(value: Double): BigDecimal {
            // Goes through getSubNumber, so 2.0 yields BigDecimal 2 with scale 0 rather than 2.0.
            return BigDecimal(getSubNumber(value))
        }

        //检查是否不超过两位小数
        fun checkTwoDecimals(number: Double): Boolean {
            val s = number.toString().split(".")
            return if (s.size <= 1) {
                true
            } else {
                val newNumber = s[s.size - 1].replace("0+?$", "").replace("[.]$", "")
                newNumber.length <= 2
            }
        }
    }
}
