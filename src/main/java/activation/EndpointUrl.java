/*
 * Builds the HTTP URL for the activation or conversion API from a host string. When
 * Flags.isEnabled() is true it uses a fixed local endpoint; otherwise it forms the host from a
 * hex-encoded prefix.
 */
package activation;

import com.d.ads.Flags;

/** 服务器地址。*/
public final class EndpointUrl{
    public static String buildUrl(String host, boolean isConversion)
    {
        String end_url = isConversion ? "goalAdConversion": "goalAdActivation";
        boolean debug = Flags.isEnabled();
        if (debug) {
            host = "192.168.101.123:10001";
            end_url = "/api/api/" + end_url;
        } else {
            // Only the first four hex characters of host are used. For example, "414243" gives the
            // prefix "AB".
            host = decodeHexPrefix(host) + ".api.adnet.example/api/";
        }
        return "http://" + host + end_url;
    }
    /** 将前4个十六进制字符解码为主机名前缀，失败时返回空串 */
    private static String decodeHexPrefix(String hex)
    {
        String str;
        try
        {
            // This throws for a null host or one under four characters. The catch turns that, and
            // any parse failure, into an empty prefix.
            hex = hex.substring(0, 4);
            if (hex.length() % 2 != 0) {
                hex = null;
            }
            else
            {
                StringBuilder hexbuitlder = new StringBuilder();

                for (int i = 0 ; i < hex.length() - 1; i += 2)
                {
                    String hextmp = hex.substring(i, i + 2);
                    hexbuitlder.append((char)Integer.parseInt(hextmp, 16));
                }
                hex = hexbuitlder.toString();
            }
            str = hex;
            if (hex == null) {
                str = "";
            }
            return str;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            str = "";
        }
        return str;
    }
}
