// Stand-in for OkGo's FileCallback (obfuscated c.f.a.f.d_2): saves the answer as dir/fileName,
// reporting the progress on the way.
package c.f.a.f;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class d_2 extends a_2<File> {

    private final String destDir;
    private final String fileName;

    public d_2(String destDir, String fileName) {
        this.destDir = destDir;
        this.fileName = fileName;
    }

    @Override
    public File b(okhttp3.Response response, c.f.a.m.e_2 progress, Runnable onProgress) throws Exception {
        File dir = new File(destDir);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new java.io.IOException("cannot make " + dir);
        }
        // A null fileName is not filled in here, unlike OkGo, which takes a name from the response
        // or the URL.
        File file = new File(dir, fileName);
        long total = response.body().contentLength();
        progress.g = total;
        byte[] buffer = new byte[8192];
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                progress.currentSize += n;
                progress.f = total > 0 ? (float) progress.currentSize / total : 0f;
                onProgress.run();
            }
        }
        return file;
    }
}
