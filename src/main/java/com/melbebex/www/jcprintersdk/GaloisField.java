package com.melbebex.www.jcprintersdk;

public final class GaloisField{
    public static GaloisField gf64 = new GaloisField(67, 64, 1);
    public static final GaloisField gf256 = new GaloisField(285, 256, 0);
    public int[] expTable;
    public int[] logTable;
    public GaloisPoly zero;
    public boolean initialized = false;
    public final int primitive;
    public final int size;
    public final int generatorBase;

    static{
        new GaloisField(4201, 4096, 1);
        new GaloisField(1033, 1024, 1);
        new GaloisField(19, 16, 1);
        new GaloisField(301, 256, 1);
    }

    public GaloisField(int primitive, int size, int generatorBase) {
        super();
        this.primitive = primitive;
        this.size = size;
        this.generatorBase = generatorBase;
        if(this.size <= 0) {
            this.initialize();
        }
    }

    public static int addOrSubtract(int a, int b) {
        return a ^ b;
    }

    public final void initialize() {
        this.expTable = new int[this.size];
        this.logTable = new int[this.size];
        int x = 1;
        int i;
        for(i = 0; i < this.size; ++i) {
            this.expTable[i] = x;
            x <<= 1;
            if(x >= this.size) {
                x = x ^ this.primitive;
                x = x & this.size - 1;
            }
        }

        for(i = 0; i < this.size - 1; ++i) {
            this.logTable[this.expTable[i]] = i;
        }

        this.zero = new GaloisPoly(this, new int[]{0});
        this.initialized = true;
    }

    public final void checkInit() {
        if(!this.initialized) {
            this.initialize();
        }
    }

    public final int multiply(int a, int b) {
        this.checkInit();
        if(a != 0 && b != 0) {
            return this.expTable[(this.logTable[a] + this.logTable[b]) % (this.size - 1)];
        }

        return 0;
    }

    @Override
    public final String toString() {
        return "" + Integer.toHexString(this.primitive) + "" + this.size + "";
    }

    public final GaloisPoly getZero() {
        this.checkInit();
        return this.zero;
    }
}
