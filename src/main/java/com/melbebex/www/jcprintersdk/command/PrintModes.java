package com.melbebex.www.jcprintersdk.command;

import kotlin.Metadata;
import org.jetbrains.annotations.NotNull;

@Metadata(bv = {1, 0, 3}, d1 = "\0\b\n\u0002\u0010\u000e\n\u0002\b\b\"\u0016\u0010\u0003\u001a\u00020\08\u0006@\u0006X\u0086T\u00a2\u0006\u0006\n\u0004\b\u0001\u0010\u0002\"\u0016\u0010\u0005\u001a\u00020\08\u0006@\u0006X\u0086T\u00a2\u0006\u0006\n\u0004\b\u0004\u0010\u0002\"\u0016\u0010\u0007\u001a\u00020\08\u0006@\u0006X\u0086T\u00a2\u0006\u0006\n\u0004\b\u0006\u0010\u0002\u00a8\u0006\b", d2 = {"",
        "c", "Ljava/lang/String;", "T", "b", "CONTINUOUS", "a", "GAP", "jcprinterSdk_release"}, k = 2, mv = {1, 4, 0})
public final class PrintModes {
    @NotNull
    public static final String a = "GAP";
    @NotNull
    public static final String b = "CONTINUOUS";
    @NotNull
    public static final String c = "";
}
