package huya.com.libcommon.http.base.response;

import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

/**
 * The reply of a Jce call that returns nothing but its return code.
 */
public class TafNoReturnRsp extends JceStruct {

    public int code = 0;

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(code, 0);
    }

    @Override
    public void readFrom(JceInputStream is) {
        code = is.read(code, 0, false);
    }
}
