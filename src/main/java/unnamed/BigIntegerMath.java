/*
 * Static helpers for exact integer math on BigInteger: logarithms, square roots, powers of two,
 * division, factorial, binomial coefficients and conversion to double, each rounded by a
 * RoundingMode. Values that fit in a long go to LongMath. Larger ones are estimated with double
 * arithmetic and then corrected with exact BigInteger comparisons. log2 works from bitLength alone
 * and feeds log10, ceilingPowerOfTwo, floorPowerOfTwo and sqrtFloor. factorial gathers long-sized
 * partial products and multiplies them pairwise through multiplyRange.
 */
package unnamed;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * 对 {@link java.math.BigInteger BigInteger} 操作提供额外功能。
 */
@NonNullByDefault
@GwtCompatible(emulated = true)
public final class BigIntegerMath {
  /**
   * Together with LN_10, this turns log10's base-2 estimate into a base-10 one.
   */
  private static final double LN_2 = Math.log(2);

  /** {@link #SQRT2_SCALED} 的精度位数。 */
  @VisibleForTesting
  static final int SQRT2_PRECISION_BITS = 256;

  /**
   * {@link #log2(BigInteger, RoundingMode)} 在 HALF_* 舍入模式下使用的值：
   *
   * <pre> {@code
   *
   *   floor(sqrt(2) * 2^SQRT2_PRECISION_BITS)}</pre>
   */@VisibleForTesting
  static final BigInteger SQRT2_SCALED =
      new BigInteger("16a09e667f3bcc908b2fb1366ea957d3e3adec17512775099da2f590b0667322a", 16);

  /**
   * {@code log(10)}，用于估算输入值的常用对数。
   *
   * @see #log10(BigInteger, RoundingMode)
   */
  private static final double LN_10 = Math.log(10);

   private BigIntegerMath() {}

  /**
   * 返回按给定舍入模式取整的 {@code log10(x)}。
   */
   @Beta
   public static int log10(BigInteger x, RoundingMode mode) {
    MathPreconditions.checkPositive("x", x);
    if (fitsInLong(x)) {
      return LongMath.log10(x.longValue(), mode);
    }

    // The estimate floor(log2 x) * ln2 / ln10 can be off by one; for x = 10^20, log2 floors to 66,
    // and 66 * 0.30103 truncates to 19, which the loop below raises to 20.
    int approxLog10 = (int) (log2(x, RoundingMode.FLOOR) * LN_2 / LN_10);
    BigInteger approxPow = BigInteger.TEN.pow(approxLog10);
    int approxCmp = approxPow.compareTo(x);

    // 修正估算值，使 approxPow 为不大于 x 的最大 10 的幂
    if (approxCmp > 0) {
      do {
        approxLog10--;
        approxPow = approxPow.divide(BigInteger.TEN);
        approxCmp = approxPow.compareTo(x);
      } while (approxCmp > 0);
    } else {
      // Steps up while the next power still fits under x, so on exit approxPow <= x < nextPow, and
      // approxCmp records whether approxPow equals x.
      BigInteger nextPow = BigInteger.TEN.multiply(approxPow);
      int nextCmp = nextPow.compareTo(x);
      while (nextCmp <= 0) {
        approxLog10++;
        approxPow = nextPow;
        approxCmp = nextCmp;
        nextPow = BigInteger.TEN.multiply(approxPow);
        nextCmp = nextPow.compareTo(x);
      }
    }

    switch (mode) {
      case UNNECESSARY:
        // Throws unless x is an exact power of ten, then falls through to return that exponent.
        MathPreconditions.checkRoundingUnnecessary(approxCmp == 0);
        // fall through
      case FLOOR:
      case DOWN:
        return approxLog10;

      case CEILING:
      case UP:
        return approxPow.equals(x) ? approxLog10 : approxLog10 + 1;
      case HALF_DOWN:
      case HALF_UP:
      // The midpoint between exponents k and k+1 is 10^(k+0.5), and squaring keeps the test in
      // integers; 10^(2k+1) is never a perfect square, so there are no ties and the three HALF
      // modes agree.
      case HALF_EVEN:
        // 比较 x^2 与 10^(2*approxLog10 + 1)
        return x.pow(2).compareTo(approxPow.pow(2).multiply(BigInteger.TEN)) > 0
            ? approxLog10 + 1
            : approxLog10;
    }
    // All eight RoundingMode constants return above, so this line only satisfies the compiler.
    throw new AssertionError();
  }

  /**
   * 返回按给定舍入模式取整的 {@code log2(x)}。
   */
   public static int log2(BigInteger x, RoundingMode mode) {
    MathPreconditions.checkPositive("x", Preconditions.checkNotNull(x));
    // The highest set bit gives the floor; 5 is 101 in binary, so bitLength is 3 and logFloor is
    // 2.
    int logFloor = x.bitLength() - 1;
    switch (mode) {
      case UNNECESSARY:
        MathPreconditions.checkRoundingUnnecessary(
            isPowerOfTwo(x)); // fall through
      case DOWN:
      case FLOOR:
        return logFloor;

      case CEILING:
      case UP:
        // Only an exact power of two keeps the floor; 8 gives 3 and 9 gives 4.
        return isPowerOfTwo(x) ? logFloor : logFloor + 1;

      case HALF_DOWN:
      case HALF_UP:
      case HALF_EVEN:
        // Shifting the scaled sqrt(2) down leaves floor(sqrt(2) * 2^logFloor), the integer
        // threshold for the midpoint 2^(logFloor + 0.5); for logFloor 2 the threshold is
        // floor(5.66) = 5, so 5 rounds to 2 and 6 rounds to 3.
        if (logFloor < SQRT2_PRECISION_BITS) {
          BigInteger halfPower = SQRT2_SCALED.shiftRight(SQRT2_PRECISION_BITS - logFloor);
          if (x.compareTo(halfPower) <= 0) {
            return logFloor;
          } else {
            return logFloor + 1;
          }
        }
        // 比较 x^2 的位长与 2 * logFloor + 1
        int logSquared = x.pow(2).bitLength() - 1;
        // This test means x^2 >= 2^(2*logFloor+1); an integer square never equals an odd power of
        // two, so there are no ties.
        return (logSquared >= 2 * logFloor + 1) ? logFloor + 1 : logFloor;
    }
    throw new AssertionError();
  }

  /**
   * 根据提供的舍入模式 {@code mode}，返回 {@code numerator} 除以 {@code denominator} 的结果。
   */
   @Beta
   public static BigInteger divide2(BigInteger numerator, BigInteger denominator, RoundingMode mode) {
    // Scale 0 makes BigDecimal round the quotient to a whole number using mode, so 7 / 2 gives 4
    // under HALF_UP and 3 under FLOOR; a zero denominator, or UNNECESSARY with a remainder, raises
    // ArithmeticException.
    BigDecimal quotient = new BigDecimal(numerator).divide(new BigDecimal(denominator), 0, mode);
    return quotient.toBigIntegerExact();
  }

  /**
   * 如果 {@code x} 可以完整地转换成 {@code long}，则返回 {@code true}。
   */
  @Beta
  static boolean fitsInLong(BigInteger x) {
    // A bitLength of at most 63 covers every long value, including -2^63.
    return x.bitLength() <= Long.SIZE - 1;
  }

  /**
   * 如果 {@code x} 是 2 的幂，则返回 {@code true}。
   */
  public static boolean isPowerOfTwo(BigInteger x) {
    Preconditions.checkNotNull(x);
    // A positive value is a power of two when its lowest and highest set bits coincide; 8 is 1000
    // in binary, with both at index 3.
    return x.signum() > 0 && x.getLowestSetBit() == x.bitLength() - 1;
  }

  /**
   * 返回列表中所有数的乘积。
   */
  static BigInteger multiplyAll(List<BigInteger> bigNums) {
    return multiplyRange(bigNums, 0, bigNums.size());
  }

  /**
   * 返回 {@code list} 中下标在 {@code [from, to)} 范围内的元素之积。 例如：
   *
   * <pre>
   * {@code
   *
   *   multiplyRange(Arrays.asList(2, 3, 5, 7, 11), 1, 4) == 3 * 5 * 7}</pre>
   */
  static BigInteger multiplyRange(List<BigInteger> list, int from, int to) {
    // Ranges of up to three elements are multiplied directly. Longer ranges split at the midpoint
    // so that each multiply joins operands of similar size; for example, [0, 5) becomes [0, 2)
    // times [2, 5).
    switch (to - from) {
      case 0:
        return BigInteger.ONE;
      case 1:
        return list.get(from);
      case 2:
        return list.get(from).multiply(list.get(from + 1));
      case 3:
        return list.get(from).multiply(list.get(from + 1)).multiply(list.get(from + 2));
      default:
        // The unsigned shift halves the sum correctly even if from + to goes past
        // Integer.MAX_VALUE.
        int middle = (from + to) >>> 1;
        return multiplyRange(list, from, middle).multiply(multiplyRange(list, middle, to));
    }
  }

  /**
   * 返回不小于 {@code n} 的最小的 2 的幂。
   */
   @Experimental
   public static BigInteger ceilingPowerOfTwo(BigInteger n) {
    // For n = 5, the ceiling log2 is 3, and setting bit 3 yields 8; log2 rejects n that is not
    // positive.
    return BigInteger.ZERO.setBit(log2(n, RoundingMode.CEILING));
  }

  /**
   * 返回不大于 {@code n} 的最大的 2 的幂。
   */
   @Experimental
  public static BigInteger floorPowerOfTwo(BigInteger n) {
    return BigInteger.ZERO.setBit(log2(n, RoundingMode.FLOOR));
  }

  /**
   * 返回按给定舍入模式取整的 {@code sqrt(x)}。
   */
  @Beta
  public static BigInteger sqrt(BigInteger x, RoundingMode mode) {
	MathPreconditions.checkNonNegative("x", x);
    if (fitsInLong(x)) {
      return BigInteger.valueOf(LongMath.sqrt(x.longValue(), mode));
    }
    BigInteger sqrtFloor = sqrtFloor(x);
    switch (mode) {
      case UNNECESSARY:
        MathPreconditions.checkRoundingUnnecessary(
            sqrtFloor.pow(2).equals(x)); // fall through
      case FLOOR:
      case DOWN:
        return sqrtFloor;
      case CEILING:
      case UP:
        int sqrtFloorInt = sqrtFloor.intValue();
        // Int multiplication wraps, so this compares only the low 32 bits of sqrtFloor^2 and x.
        // Those bits must match when the square is exact, so the full pow runs only when this
        // cheap check passes.
        boolean sqrtFloorIsExact =
            (sqrtFloorInt * sqrtFloorInt == x.intValue())
                && sqrtFloor.pow(2).equals(x); // applicable fast check.
        return sqrtFloorIsExact ? sqrtFloor : sqrtFloor.add(BigInteger.ONE);
      case HALF_DOWN:
      case HALF_UP:
      // (s + 0.5)^2 = s^2 + s + 0.25, so an integer x exceeds it exactly when x > s^2 + s; with s
      // = 3, x = 12 stays at 3 and x = 13 gives 4.
      case HALF_EVEN:
        // 比较 x 与 (sqrtFloor + 0.5)^2
        BigInteger halfSquare = sqrtFloor.pow(2).add(sqrtFloor);
        return (halfSquare.compareTo(x) < 0) ? sqrtFloor.add(BigInteger.ONE) : sqrtFloor;
    }
    throw new AssertionError();
  }

  /** 返回 sqrt(x) 的 {@code floor}。 */
  @Beta
  private static BigInteger sqrtFloor(BigInteger x) {
    // Possibly 1 off due to rounding in fp computations.
    int log2 = log2(x, RoundingMode.FLOOR);
    BigInteger sqrt0;
    // Below 2^1023 the value converts to a finite double, so Math.sqrt can seed Newton's method
    // directly.
    if (log2 < Double.MAX_EXPONENT) {
      sqrt0 = sqrtApprox(x);
    } else {
      // Keeps about 53 leading bits; masking off the low bit makes the shift even, so the root
      // scales back by exactly shift/2 bits.
      int shift = (log2 - 52) & ~1; // even!
      // 表示 sqrt(x/2^shift) * 2^(shift/2), 它处于 fp 范围内。
      sqrt0 = sqrtApprox(x.shiftRight(shift)).shiftLeft(shift >> 1);
    }
    // One integer Newton step, (s + x/s) / 2; a seed that maps to itself already satisfies s^2 <=
    // x < (s+1)^2.
    BigInteger sqrt1 = sqrt0.add(x.divide(sqrt0)).shiftRight(1);
    if (sqrt0.equals(sqrt1)) {
      return sqrt0;
    }
    // After the first step the value is at or above floor(sqrt(x)), and later steps decrease until
    // they stop falling, leaving sqrt0 at the floor.
    do {
      sqrt0 = sqrt1;
      sqrt1 = sqrt0.add(x.divide(sqrt0)).shiftRight(1);
    } while (sqrt1.compareTo(sqrt0) < 0);
    return sqrt0;
  }

  /**
   * Converts x to double, takes the square root and rounds half-even to the nearest integer.
   */
  @Beta
  private static BigInteger sqrtApprox(BigInteger x) {
    return DoubleMath.roundToBigInteger(Math.sqrt(DoubleUtils.bigToDouble(x)), RoundingMode.HALF_EVEN);
  }

  /**
   * 返回 {@code n} 的阶乘。
   */
  public static BigInteger factorial(int n) {
    MathPreconditions.checkNonNegative("n", n);

    // 小的 n 直接返回预先计算的值。
    if (n < LongMath.OooO0oO.length) {
      return BigInteger.valueOf(LongMath.OooO0oO[n]);
    }

    // Gives the list's initial capacity only, from n * ceil(log2 n) bits spread over 64-bit words.
    int approxSize = IntMath.divide(n * IntMath.log2(n, RoundingMode.CEILING), Long.SIZE, RoundingMode.CEILING);
    ArrayList<BigInteger> bignums = new ArrayList<BigInteger>(approxSize);

    int startingNumber = LongMath.OooO0oO.length;
    // Starts from the largest tabulated factorial, so the loop handles only the numbers beyond the
    // table.
    long product = LongMath.OooO0oO[startingNumber - 1];

    // 因子 2 单独累计为移位数。
    int shift = Long.numberOfTrailingZeros(product);
    // Each factor's powers of two are moved into shift, so the longs hold only odd parts; the
    // final shiftLeft puts them back.
    product >>= shift;

    int productBits = LongMath.log2(product, RoundingMode.FLOOR) + 1;
    int bits = LongMath.log2(startingNumber, RoundingMode.FLOOR) + 1;
    // Whenever num reaches the bit held in nextPowerOfTwo, both that bit and bits move up, so bits
    // never falls below num's bit length.
    int nextPowerOfTwo = 1 << (bits - 1);

    for (long num = startingNumber; num <= n; num++) {
      if ((num & nextPowerOfTwo) != 0) {
        nextPowerOfTwo <<= 1;
        bits++;
      }
      int tz = Long.numberOfTrailingZeros(num);
      long normalizedNum = num >> tz;
      shift += tz;
      int normalizedBits = bits - tz;
      // 乘积可能溢出 long 时，先存入列表。
      if (normalizedBits + productBits >= Long.SIZE) {
        // product has productBits bits and normalizedNum at most normalizedBits, so flushing once
        // their sum reaches 64 keeps the next product within a signed long.
        bignums.add(BigInteger.valueOf(product));
        product = 1;
      }
      product *= normalizedNum;
      productBits = LongMath.log2(product, RoundingMode.FLOOR) + 1;
    }
    // A leftover 1 adds nothing; an empty list multiplies to ONE.
    if (product > 1) {
      bignums.add(BigInteger.valueOf(product));
    }
    return multiplyAll(bignums).shiftLeft(shift);
  }

  /**
   * 返回二项式系数 {@code n} 选 {@code k}。
   */
  public static BigInteger binomial(int n, int k) {
    MathPreconditions.checkNonNegative("n", n);
    MathPreconditions.checkNonNegative("k", k);
    Preconditions.checkArgument(k <= n, "k (%s) > n (%s)", k, n);
    // Symmetry C(n, k) = C(n, n - k) shortens the loop; C(10, 8) becomes C(10, 2).
    if (k > (n >> 1)) {
      k = n - k;
    }
    // When k indexes LongMath.OooO0oo and n is at most that entry, LongMath.binomial computes the
    // value in long arithmetic.
    if (k < LongMath.OooO0oo.length && n <= LongMath.OooO0oo[k]) {
      return BigInteger.valueOf(LongMath.binomial(n, k));
    }

    BigInteger accum = BigInteger.ONE;

    long numeratorAccum = n;
    long denominatorAccum = 1;

    // Every numerator factor is at most n, so adding ceil(log2 n) bits per factor bounds the
    // numerator's growth.
    int bits = LongMath.log2(n, RoundingMode.CEILING);

    int numeratorBits = bits;

    for (int i = 1; i < k; i++) {
      int p = n - i;
      int q = i + 1;

      numeratorBits += bits;
      if (numeratorBits >= Long.SIZE - 1) {
        // 分子可能溢出 long，先并入 BigInteger 结果。
        accum = accum.multiply(BigInteger.valueOf(numeratorAccum)).divide(
            BigInteger.valueOf(denominatorAccum));

        // At a flush, accum times the pending ratio equals n(n-1)...(n-i+1) / i!, which is C(n,
        // i), so the BigInteger division is exact; p and q then start the next batch.
        numeratorAccum = p;
        denominatorAccum = q;
        numeratorBits = bits;
      } else {
        numeratorAccum *= p;
        denominatorAccum *= q;
      }
    }

    return accum.multiply(BigInteger.valueOf(numeratorAccum)).divide(
        BigInteger.valueOf(denominatorAccum));
  }

  /**
   * 返回按给定舍入模式转换为 {@code double} 的 {@code x}。
   */
  @Beta
  public static double roundToDouble(BigInteger x, RoundingMode mode) {
    return BigIntegerDoubleRounder.INSTANCE.roundToDouble(x, mode);
  }

  @Beta
  private static class BigIntegerDoubleRounder extends ToDoubleRounder<BigInteger> {
    static final BigIntegerDoubleRounder INSTANCE = new BigIntegerDoubleRounder();

    @Override
    double toDouble(BigInteger x) {
      return DoubleUtils.bigToDouble(x);
    }

    @Override
    BigInteger toX(double d, RoundingMode mode) {
      return DoubleMath.roundToBigInteger(d, mode);
    }

    @Override
    int sign(BigInteger x) {
      return x.signum();
    }

    @Override
    BigInteger minus(BigInteger a, BigInteger b) {
      return a.subtract(b);
    }
  }
}
