package com.melbebex.www.jcprintersdk;

import core.print.job.PrintJob;

public final class SwitchMapping{
    public static final int[] $SwitchMap$core$print$job$PrintJob$Action = new int[PrintJob.Action.values().length];

    static {
        try {
            $SwitchMap$core$print$job$PrintJob$Action[PrintJob.Action.Line.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$core$print$job$PrintJob$Action[PrintJob.Action.Print.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
    }

}
