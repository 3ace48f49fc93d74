public class FixedMath
{
  /** Converts a fixed decimal number to integer by dropping the decimal part. */
  public static int toInt(int fixed)
  {
    // The arithmetic shift floors, so -1.5 (-98304) gives -2, not -1.
    return fixed >> 16;
  }

  /** Converts an integer to fixed decimal number. */
  public static int fromInt(int integer)
  {
    return integer << 16;
  }

  /** Multiplies two fixed decimal numbers. */
  public static int mul(int a, int b)
  {
    // Widened to long so the 32-bit product cannot overflow before the shift.
    long x = a;
    x *= (long) b;
    return (int) (x >> 16);
  }

  /** Divides two fixed decimal numbers. */
  public static int div(int a, int b)
  {
    long x = a;
    // Shift 32, divide, shift back 16: div(65536, 131072) gives 32768, or 0.5. A zero b throws
    // ArithmeticException.
    x <<= 32;
    x /= b;
    return (int) (x >> 16);
  }

	/** Approximates the sine of a fixed decimal angle given in radians. */
	public static int sin(int angle)
	{
		// Angles below zero are not folded.
		int r = 1;
		//fold the angle into the first quadrant
		if ( (angle > 102943) && (angle <= 205887))
		{
			angle = 205887 - angle;
		}
		else if ( (angle > 205887) && (angle <= 308830))
		{
			angle = angle - 205887;
			r = -1;
		}
		else if (angle > 308830)
		{
			angle = 411774 - angle;
			r = -1;
		}
		int angX2 = mul(angle, angle);
		int angX3 = mul(498, angX2);
		angX3 -= 10882;
		angX3 = mul(angX3, angX2);
		angX3 += 65536;
		angX3 = mul(angX3, angle);
		return r*angX3;
  } 
}
