/*
 * Converts between bytes and standard Base64 text, using the 64-character alphabet and '='
 * padding. String and BigInteger inputs all go through the offset-based encoder, and decode
 * reverses it.
 */
package dravetra.touchandprove;

import java.math.BigInteger;

public class BASE64 {
	public static String __base_chars__=
        "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    
	/**
	 * Holds the byte form of each alphabet character, filled once by the static block, so the
	 * encoder can index it with a 6-bit value.
	 */
	private static byte[] __base_bytes__=new byte[64];
	
	static{
		for(int i=0;i<__base_bytes__.length;i++){
			byte b=(byte)__base_chars__.charAt(i);
			__base_bytes__[i]=b;
		}
	}    
    
    public static String encode(String in){
    	return encode(in.getBytes());
    }

    public static String encode(byte[] in){
    	return encode(in,0,in.length);
    }
    
    public static String encode(BigInteger bn){
    	return encode(UTILS.bigInteger2Bytes(bn));
    }
    
    public static String encode(byte[] in,int iOff,int iLen){
	    
        int oDataLen=(iLen+2)/3*4;            // output length including padding
        byte[] out=new byte[oDataLen];

	    int ip=iOff;
	    int iEnd=iOff+iLen;
	    int op=0;
	    int i0=0;
	    int o0=0;
	    // state counts the bytes of the current 3-byte group (1..3), and i0 keeps the previous
	    // byte so its low bits can be joined to the next byte's high bits.
	    int state=0;
	    
	    while(ip<iEnd){
	    	 o0=in[ip++];
	    	 // Maps a signed byte to 0..255 (for example, -1 becomes 255) so the shifts below see
	    	 // no sign bits.
	    	 o0=(o0<0)?256+o0:o0;
	    	 state++;
		    switch(state){
		    case 1:
		    	out[op++]=__base_bytes__[(o0>>2)&0x3f];
		        break;
		    case 2:
		    	out[op++]=__base_bytes__[(i0<<4)&0x30|(o0>>4)&0x0f];
		        break;
		    case 3:
		    	out[op++]=__base_bytes__[(i0<<2)&0x3c|(o0>>6)&0x03];
		    	out[op++]=__base_bytes__[o0&0x3f];
		        state=0;
		        break;
		    }	    	
		    i0=o0;
	    }
	    // One leftover byte gives two characters plus '==', and two leftover bytes give three
	    // characters plus '='. For example, 5 input bytes give 8 characters ending in '='.
	    switch(state){
	    case 1:
	    	out[op++]=__base_bytes__[(i0<<4)&0x30];
	        out[op++]='=';
	        out[op++]='=';
	        break;
	    case 2:
	    	out[op++]=__base_bytes__[(i0<<2)&0x3c];
	        out[op++]='=';
	    }
	    return new String(out);
    }

    public static byte[] decode(String in){
    	int dOff=0;
    	int end=0;
    	if (in.endsWith("=")) end++;
        if (in.endsWith("==")) end++;
        // One byte is subtracted for each trailing '='. For example, "QUI=" gives (7/4)*3-1 = 2
        // bytes.
        int oLen=(((in.length()+3)/4)*3)-end;
        byte[] out=new byte[oLen];

       try{
	        for (int i=0;i<in.length();i++){
        		int c=__base_chars__.indexOf(in.charAt(i));
        		
	            // Stops at the first character outside the alphabet, which includes '=', and
	            // returns what has been filled so far.
	            if (c==-1){
	            	return out;
	            }
	            switch(i%4){
	            case 0:
	            	out[dOff]=(byte)(c<<2);
	                break;
	            case 1:
	            	out[dOff++]|=(byte)((c>>4)&0x3);
	            	out[dOff]=(byte)(c<<4);
	              	break;
	            case 2:
	            	out[dOff++]|=(byte)((c>>2)&0xf);
	            	out[dOff]=(byte)(c<<6);
	                break;
	            case 3:
	            	out[dOff++]|=(byte)(c&0x3f);
	                break;
	            }
	        }
        }catch(ArrayIndexOutOfBoundsException e){
        	return out;
        }
        return out;
    }
}
