/*
 * Fixed printer profile that passes constant settings to PrinterProfile and reports ten
 * interleaved blocks, each 156 long at speed 8 or below and 155 above.
 */
package com.melbebex.www.jcprintersdk;

/**
 * printer profile
 */
public final class LabelPrinterProfile extends PrinterProfile {
    public LabelPrinterProfile(){
        super(false,1558, 620, 22, 22, 36,-1,62);
    };
    @Override
    public int getDataLengthForInterleavedBlock(int speed){
        int level = 0;
        if(speed <= 8 ){
            level = 156;
        }else{
            level =155;
        }
        return level;
    }
    
    @Override
    public int getInterleavedBlockCount(){
        return 10;
    }
}
