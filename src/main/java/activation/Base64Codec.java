/*
 * Encodes bytes to standard Base64 text, using the '+' and '/' alphabet and '=' padding, and
 * decodes such text back to bytes. Both directions use tables built once in the static
 * initializer. Decoding skips characters outside the alphabet, so embedded whitespace and line
 * breaks are tolerated.
 */
package activation;

import java.util.Arrays;

/**	Base64字节数组的编码和解码 */
public final class Base64Codec{
    private static final char[] alphabet=
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
    /**
     * Indexed by character code. -1 marks non-Base64 characters, and '=' maps to 0 so padding
     * contributes zero bits.
     */
    private static final int[] decodeTable=new int[256];
    static {
        Arrays.fill(decodeTable,-1);
        //向解码表中填充数据
        for(int i=0,n=alphabet.length;i<n;i++){
            decodeTable[alphabet[i]] = i;
        }
        decodeTable['=']=0;
    }
    /**
     * Output never has line breaks, because encode is always called with false whatever noWrap
     * says.
     */
    public static final String encodeToString(byte[] data,boolean noWrap)
    {
        return new String(encode(data, false));
    }
    public static final byte[] decode(String code) {
        byte[] retByte;
        int cnt = (code != null)
                    ? code.length() : 0;
        if (cnt == 0) {
            retByte = new byte[0];
        } else {
            int blankCnt=0, i=0;
            //统计解码表之外的非法字符数
            for (i=0;i < cnt;i++) {
                if (decodeTable[code.charAt(i)] < 0) {
                    blankCnt++;
                }
            }
            // Only alphabet characters and '=' count toward the length. If they do not form whole
            // 4-character groups, null is returned.
            if ((cnt - blankCnt) % 4 != 0) {
                retByte = null;
            } else {						//获取需要进行Padding的字符数
                int pad = 0;
                i = cnt;
                // Walks back from the end while characters decode to 0 or less, counting '=' signs
                // to learn how many bytes the last group drops. For example, "TWE=" gives pad 1,
                // so length is 4*6/8 - 1 = 2.
                while (i > 1) {
                    if (decodeTable[code.charAt(--i)] > 0) {
                        break;
                    }
                    if (code.charAt(i) == '=') {
                        pad++;
                    }
                }
                //根据长度初始化返回字节数组
                int length = ((cnt - blankCnt) * 6 >> 3) - pad;
                retByte = new byte[length];
                for (int j=0,k=0;k < length;) {
                    int value = 0;
                    // Packs four valid sextets into a 24-bit value; an invalid character makes the
                    // loop retry the same n.
                    for (int n=0;n < 4;n++) {
                        int b = decodeTable[code.charAt(j++)];
                        if (b >= 0) {
                            value |= (b << 18 - n * 6);
                        } else {
                            n--;
                        }
                    }
                    retByte[k++] = (byte)(value >> 16);
                    if (k < length) {
                        retByte[k++] = (byte)(value >> 8);
                        if (k < length) {
                            retByte[k++] = (byte)value;
                        }
                    }
                }
            }
        }
        return retByte;
    }
    /**
     * 编码字节数组，根据选项insertLineBreaks 选择在每行76个字符后 折行
     */
    private static char[] encode(byte[] data,boolean insertLineBreaks)
    {
        char[] ret;
        int index=0,cnt = (data != null) ? data.length : 0;
        if (cnt == 0) {
            ret = new char[0];
        } else {
            // n3 is the byte count in full 3-byte groups, n4 the output length in whole
            // 4-character groups, and n5 adds two characters per CRLF. For example, 5 bytes give
            // n3 3 and n4 8.
            int n3 = cnt/3*3;
            int n4 =(cnt-1)/3+1<<2;
            int n5 =n4+((insertLineBreaks)?(n4-1)/76<<1:0);
            int lineCnt =0,m=0;
            ret = new char[n5];
            //编码三字节块
            while(m<n3){
                int value=(data[m++]&0xff)<<16|(data[m++]&0xff)<<8|data[m++]&0xff;
                ret[(index++)]=alphabet[(value>>>18&0x3f)];
                ret[(index++)]=alphabet[(value>>>12&0x3f)];
                ret[(index++)]=alphabet[(value>>>6&0x3f)];
                ret[(index++)]=alphabet[(value&0x3f)];
                // Nineteen groups make a 76-character line; no break is written at the very end of
                // the output.
                if(insertLineBreaks&&(++lineCnt )==19){
                    if(index<(n5-2)){
                        ret[(index++)]='\r';
                        ret[(index++)]='\n';
                    }
                    lineCnt=0;
                }
            }
            //根据字节数组长度对3取模的余值进行Padding(余值为1或2)
            int rest=cnt-n3;
            if(rest>0){
                // The one or two leftover bytes fill the last four slots: two bytes give three
                // characters and '=', and one byte gives two characters and "==".
                int i3=((data[n3]&0xff)<<10) |( rest== 2?(data[(cnt - 1)] & 0xff) << 2 : 0);
                ret[(n5-4)]=alphabet[(i3>>12)];
                ret[(n5-3)]=alphabet[(i3>>>6&0x3f)];
                ret[(n5-2)]=(rest==2?alphabet[(i3&0x3f)]:'=');
                ret[(n5-1)]='=';
            }
        }
        return ret;
    }

}
