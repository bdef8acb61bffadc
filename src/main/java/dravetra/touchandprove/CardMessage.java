/*
 * Collects message pieces as private copies and joins them, in the order they were added, into one
 * byte array. A separately set encoded message is returned with a terminator byte appended.
 */
package dravetra.touchandprove;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Card messages
 */
public class CardMessage{
	private List<byte[]> messages=null;
	
	/**
	 * Running total of the bytes added, used to size the output buffer; clear resets it to 0.
	 */
	private int length=0;
	
	private byte[] encodeMessage=null;
	
	public CardMessage(){
		this.messages=new ArrayList<byte[]>();
	}
	
	public void add(String m){
		this.add(m.getBytes());
	}
	
	public void add(byte[] m){
		this.add(m, 0, m.length);
	}
	
	public synchronized void add(byte[] m, int mOff, int mLen){
		byte[] b=UTILS.copyOfRange(m, mOff, mOff+mLen);
		this.messages.add(b);
		this.length+=mLen;
	}
	
	public synchronized void clear(){
		this.messages.clear();
		this.length=0;
	}
	
	public synchronized int length(){
		return this.length;
	}
	
	public synchronized byte[] toByteArray(){
		try{
			return this.toByteArray0();
		}catch(IOException e){
			// write(byte[]) declares IOException, so null is returned if it is ever thrown.
			return null;
		}
	}
	
	private byte[] toByteArray0() throws IOException{
		ByteArrayOutputStream baos=new ByteArrayOutputStream(this.length);
		for(int i=0;i<this.messages.size();i++){
			baos.write(this.messages.get(i));
		}
		return baos.toByteArray();
	}
	
	public void setEncodeMessage(byte[] encodeMessage){
		this.encodeMessage=encodeMessage;
	}
	
	public byte[] getEncodeMessage(){
		// setEncodeMessage must be called first; otherwise encodeMessage is null and this line
		// throws NullPointerException.
		byte[] em=new byte[this.encodeMessage.length+1];
		System.arraycopy(this.encodeMessage,0,em,0,(em.length-1));
		// trailing terminator byte
		em[em.length-1]=(byte)0xfe;
		return em;
	}
}
