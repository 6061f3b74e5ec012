/*
 * Checks ObjectConverter on its own. It turns a body encrypted with CipherHelper into the Type
 * given to its constructor. A body that does not parse as that type throws IOException instead of
 * producing a value.
 */
package cn.elrotia.common.api.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Application;

import cn.elrotia.common.api.book.Chapter;
import cn.elrotia.common.crypto.CipherHelper;

import com.alibaba.fastjson.TypeReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ObjectConverterTest {

    @Test
    public void encryptedBodyIsParsedIntoTheGivenType() throws IOException {
        // CipherHelper encrypts the JSON array so the converter gets the same kind of body the
        // encrypted endpoints send.
        String body = CipherHelper.getInstance().encrypt("[{\"id\":7,\"bookId\":3}]");

        // The anonymous TypeReference subclass keeps the generic List<Chapter> at run time, which
        // a class literal cannot express.
        List<Chapter> chapters = new ObjectConverter<List<Chapter>>(new TypeReference<List<Chapter>>() {}.getType())
                .convert(ResponseBody.create(null, body));

        assertEquals(3, chapters.get(0).bookId);
    }

    @Test
    public void aBodyThatIsNotTheGivenTypeIsAnError() {
        // the server's plain envelope is an object, not the list asked for
        ResponseBody envelope = ResponseBody.create(null, "{\"status\":200,\"result\":[]}");

        assertThrows(IOException.class,
                () -> new ObjectConverter<List<Chapter>>(new TypeReference<List<Chapter>>() {}.getType()).convert(envelope));
    }
}
