// Stand-in for OkGo's model.Progress (obfuscated c.f.a.m.e_2): f = fraction done, g = total size.
package c.f.a.m;

public class e_2 {

    public float f;
    public long g;
    public long currentSize;
}
