package dravetra.touchandprove;

import java.math.BigInteger;

/**
 * DATA PROCESS
 */
public class UTILS
{
	/**
	 * BYTE ARRAY TO SHORT NUMBER
	 */
	public static short bytes2Short(byte[] b, int bOff)
	{ return (short)(((b[bOff+0]&0xFF)<<8) | ((b[bOff+1])&0xFF)); }
	/**
	 * SHORT NUMBER TO BYTE ARRAY
	 * (HIGH-BYTE-ORDER)
	 */
	public static byte[] short2Bytes(short n)
	{
		byte[] b = new byte[2];
		b[0] = (byte)((n>>>8)&0xFF);
		b[1] = (byte)((n>>>0)&0xFF);
		return b;
	}
	/**
	 * SHORT NUMBER TO BYTE ARRAY
	 * (HIGH-BYTE-ORDER)
	 */
	public static byte[] short2Bytes(short n, byte[] b, int bOff)
	{
		b[bOff+0] = (byte)((n>>>8)&0xFF);
		b[bOff+1] = (byte)((n>>>0)&0xFF);
		return b;
	}
	/**
	 * BYTE ARRAY TO INT NUMBER
	 * (HIGH-BYTE-ORDER)
	 */
	public static int bytes2Int(byte[] b, int bOff)
	{ return (((b[bOff+0]&0xFF)<<24) | ((b[bOff+1]&0xFF)<<16) | ((b[bOff+2]&0xFF)<<8) | ((b[bOff+3])&0xFF)); }
	/**
	 * INT NUMBER TO BYTE ARRAY
	 * (HIGH-BYTE-ORDER)
	 */
	public static byte[] int2Bytes(int n, byte[] b, int bOff)
	{	
		b[bOff+0] = (byte)((n>>>24)&0xFF);
		b[bOff+1] = (byte)((n>>>16)&0xFF);
		b[bOff+2] = (byte)((n>>>8)&0xFF);
		b[bOff+3] = (byte)((n>>>0)&0xFF);				
		return b;
	}
	/**
	 * INT NUMBER TO BYTE ARRAY
	 * (HIGH-BYTE-ORDER)
	 */
	public static byte[] int2Bytes(int n)
	{
		byte[] b = new byte[4];
		b[0] = (byte)((n>>>24)&0xFF);
		b[1] = (byte)((n>>>16)&0xFF);
		b[2] = (byte)((n>>>8)&0xFF);
		b[3] = (byte)((n>>>0)&0xFF);				
		return b;
	}
	/**
	 * BYTE ARRAY TO BIG-INTEGER
	 * (HIGH-BYTE-ORDER)
	 */
	public static BigInteger bytes2BigInteger(byte[] b)
	{
		if((b[0]&0x80)==0x80)
		{
			byte[] t = new byte[b.length+1];
			t[0] = 0x00;
			System.arraycopy(b, 0, t, 1, b.length);
			return (new BigInteger(t));
		}else
		{ return (new BigInteger(b)); }
	}
	/**
	 * BYTE ARRAY TO BIG-INTEGER
	 * (HIGH-BYTE-ORDER)
	 */
	public static BigInteger bytes2BigInteger(byte[] b, int bOff, int bLen)
	{
		byte[] t = new byte[bLen];
		System.arraycopy(b, bOff, t, 0, bLen);
		return UTILS.bytes2BigInteger(t);
	}
	/**
	 * BIG-INTEGER TO BYTE ARRAY
	 * (HIGH-BYTE-ORDER)
	 */
	public static byte[] bigInteger2Bytes(BigInteger n)
	{
		byte[] b = n.toByteArray();
		if((b[0]&0xFF)==0x00)
		{ return UTILS.copyOfRange(b, 1, b.length); }
		else
		{ return b; }
	}
	/**
	 * BIG-INTEGER TO BYTE ARRAY
	 * (HIGH-BYTE-ORDER)
	 */
	public static byte[] bigInteger2Bytes(BigInteger n, int len) throws IllegalArgumentException
	{
		byte[] b = n.toByteArray();
		if(b.length==len)
		{ return b; }
		else
		if(b.length==len+1 && ((b[0]&0xFF)==0x00))
		{ return UTILS.copyOfRange(b, 1, b.length); }
		else
		if(b.length<len)
		{
			byte[] d = new byte[len];
			for(int i=0;i<len-b.length;i++)
			{ d[i] = 0x00; }
			System.arraycopy(b, 0, d, (len-b.length), b.length);
			return d;
		}else
		{
			throw new IllegalArgumentException("invalid length");
		}
	}
	/**
	 * BYTE ARRAY TO HEX STRING
	 */
	public static String bytes2HexString(byte[] b)
	{ return UTILS.bytes2HexString(b, 0, b.length); }
	/**
	 * BYTE ARRAY TO HEX STRING
	 */
	public static String bytes2HexString(byte[] b, int bOff, int bLen)
	{
		StringBuffer sbuf = new StringBuffer();
		for(int i=0;i<bLen;i++)
		{ sbuf.append(UTILS.format(Integer.toHexString(b[bOff+i]&0xFF), 2, '0', false)); }
		return sbuf.toString();
	}
	/**
	 * HEX STRING TO BYTE ARRAY
	 * @throws NumberFormatException
	 */
	public static byte[] hexString2Bytes(String s)
	{
		final int bLen = s.length()/2;
		byte[] b = new byte[bLen];
		for(int i=0;i<bLen;i++)
		{
			b[i] = (byte)(((Integer.parseInt(s.substring(2*i+0, 2*i+2), 16))&0xFF));
		}
		return b;
	}
	/**
	 * BYTE ARRAY TO STRUCT-HEX STRING
	 */
	public static String bytes2StruHexString(byte[] b)
	{ return UTILS.bytes2StruHexString(b, 0, b.length); }
	/**
	 * BYTE ARRAY TO STRUCT-HEX STRING
	 */
	public static String bytes2StruHexString(byte[] b, int bOff, int bLen)
	{
		StringBuffer sbuf = new StringBuffer();
		for(int i=0;i<bLen;i++)
		{ sbuf.append((i>0?",":"")).append("0x").append(UTILS.bytes2HexString(b, bOff+i, 1)); }
		return sbuf.toString();
	}
	/**
	 * STRUCT-HEX STRING TO BYTE ARRAY
	 * @throws NumberFormatException
	 */
	public static byte[] struHexString2Bytes(String s)
	{
		String[] stru = s.split(",");
		byte[] b = new byte[stru.length];
		for(int i=0;i<stru.length;i++)
		{
			b[i] = (byte)(Integer.parseInt(stru[i].replaceFirst("^0[xX]", ""), 16));
		}
		return b;
	}
	/**
	 * FORMAT STRING TO WITH A FIXED SIZE
	 */
	public static String format(String s)
	{ return UTILS.format(s, s.getBytes().length); }
	/**
	 * FORMAT STRING TO WITH A FIXED SIZE
	 */
	public static String format(String s, int width)
	{ return UTILS.format(s, width, ' ', true); }
	/**
	 * FORMAT STRING TO WITH A FIXED SIZE AND FILL-CHAR
	 */
	public static String format(String s, int width, char fillChar, boolean leftAlign)
	{ return UTILS.format(s.getBytes(), width, fillChar, leftAlign); }
	/**
	 * FORMAT BYTE-ARRAY TO WITH A FIXED SIZE AND FILL-CHAR
	 */
	public static String format(byte[] b, int width, char fillChar, boolean leftAlign)
	{ return UTILS.format(b, 0, b.length, width, fillChar, leftAlign); }
	/**
	 * FORMAT BYTE-ARRAY TO WITH A FIXED SIZE AND FILL-CHAR
	 */
	public static String format(byte[] b, int bOff, int bLen, int width, char fillChar, boolean leftAlign)
	{
		int i=0, j=0;
		byte[] s = new byte[width];
		// NULL BUFFER
		if(b==null || bLen==0)
		{
			for(i=0;i<width;i++)
			{ s[i] = (byte)fillChar; }
			return (new String(s));
		}
		// LEFT OR RIGHT ALIGN
		if(!leftAlign)
		{
			for(i=0;i<width-bLen;i++)
			{ s[i] = (byte)fillChar; }
		}
		for(j=0;j<bLen;j++)
		{
			s[i] = b[bOff+j];
			i++;
		}
		if(leftAlign)
		{ for(;i<width;i++){ s[i] = (byte)fillChar; } }
		//
		return (new String(s));
	}
	/**
	 * DUMP BYTES IN FORMAT
	 */
	public static String dump16(byte[] b)
	{ return UTILS.dump16(b, 0, b.length); }
	/**
	 * DUMP BYTES IN FORMAT
	 */
	public static String dump16(byte[] b, int bOff, int bLen)
	{
		int line = (int)Math.ceil(bLen/16.0);
		StringBuffer sbuf = new StringBuffer();
		for(int i=0;i<line;i++)
		{
			sbuf.append(UTILS.format(Integer.toHexString(i*16), 8, '0', false)).append(" ");
			for(int j=0;j<8;j++)
			{
				int k=(i*16+j*2);
				if(k<bLen)
				{ sbuf.append(UTILS.format(Integer.toHexString(b[bOff+k+0]&0xFF), 2, '0', false)); }
				else
				{ sbuf.append("  "); } 
				if(k+1<bLen)
				{ sbuf.append(UTILS.format(Integer.toHexString(b[bOff+k+1]&0xFF), 2, '0', false)); }
				else
				{ sbuf.append("  "); }
				sbuf.append(" ");
			}
			sbuf.append(" ");
			byte[] tbuf = new byte[16];
			for(int j=0;j<16;j++)
			{
				int k=(i*16+j);
				if(k<bLen)
				{
					tbuf[j] = (byte)(b[bOff+k]&0xFF);
					if(tbuf[j]<32 && tbuf[j]>0)
					{ tbuf[j] = '.'; }
				}else
				{ tbuf[j] = ' '; }
			}
			sbuf.append(new String(tbuf)).append("\n");
		}
		return sbuf.toString();
	}
	/**
	 * RETURN THE STACK TRACE
	 */
	public static String getStackTraceString(Throwable t)
	{
		if(t==null)
		{
			return null;
		}else
		{
			StringBuffer sb = new StringBuffer(t.toString());
			sb.append("\n");
			try
			{
				StackTraceElement[] se = t.getStackTrace();
				for(int i=0;i<se.length;i++)
				{ sb.append("\tat "+se[i].toString()).append("\n"); }
			}catch(java.lang.NoSuchMethodError ex){}
			return sb.toString();
		}
	}
	/**
	 * COPY A NEW BYTE ARRAY FROM A BYTE ARRAY
	 */
	public static byte[] copyOf(byte[] original, int newLength)
	{
		byte[] copy = new byte[newLength];
		System.arraycopy(original, 0, copy, 0, Math.min(original.length, newLength));
		return copy;
	}
	/**
	 * COPY A RANGE OF A NEW BYTE ARRAY FROM A BYTE ARRAY
	 */
	public static byte[] copyOfRange(byte[] original, int from, int to)
	{
		int newLength = to - from;
		if(newLength<0)
		{ throw new IllegalArgumentException(from + " > " + to); }
		byte[] copy = new byte[newLength];
		System.arraycopy(original, from, copy, 0, Math.min(original.length - from, newLength));
		return copy;
	}
}
