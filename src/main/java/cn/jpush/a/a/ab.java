/*
 * Immutable message with 26 optional sub-message fields, each paired with one bit of b_3 that
 * records whether it is present. A single default instance, built in the static block, is returned
 * by a(), and builders come from ad() or a(prototype). Paired methods report whether a bit is set
 * and return the matching field. a(output) writes each present field under its field number, and
 * c() computes and caches the encoded size; both walk the same bit order. The bits map to field
 * numbers 1 to 16, then 18, 19, 20, 23 and 31 to 36, so bit position and field number diverge
 * after the sixteenth bit.
 */
package cn.jpush.a.a;

import java.io.IOException;

public final class ab extends com.google.protobuf.jpush.h {
    /**
     * Shared default instance; its presence mask stays 0, so it writes no fields.
     */
    private static final ab a = new ab();
    ai A;
    as B;
    /**
     * Presence mask: the k-th bit set means the k-th field in serialization order holds a value.
     */
    int b_3;
    bl c;
    bn d_2;
    bi e_2;
    be f_3;
    d g;
    h h_2;
    j i;
    o j_2;
    s k;
    m l;
    q m_2;
    u_2 n;
    ba o_2;
    aq p;
    bc q_2;
    ay r;
    b s_2;
    f t;
    af u;
    bp v;
    am w;
    aw x;
    ak y;
    au z;
    /**
     * Memo for ac(): -1 means not yet checked, 1 means checked and initialized.
     */
    private byte C = -1;
    /**
     * Cached encoded size; -1 means it has not been computed yet.
     */
    private int D = -1;

    static {
        a.c = bl.a();
        a.d_2 = bn.a();
        a.e_2 = bi.a();
        a.f_3 = be.a();
        a.g = d.a();
        a.h_2 = h.a();
        a.i = j.a();
        a.j_2 = o.a();
        a.k = s.a();
        a.l = m.a();
        a.m_2 = q.a();
        a.n = u_2.a();
        a.o_2 = ba.a();
        a.p = aq.a();
        a.q_2 = bc.a();
        a.r = ay.a();
        a.s_2 = b.a();
        a.t = f.a();
        a.u = af.a();
        a.v = bp.a();
        a.w = am.a();
        a.x = aw.a();
        a.y = ak.a();
        a.z = au.a();
        a.A = ai.a();
        a.B = as.a();
    }

    private ab() {}

    /**
     * Takes nothing from the builder argument; the fields start at null with a presence mask of 0
     * until they are assigned through their package-visible fields.
     */
    private ab(ac builder) {
        super((byte) 0);
    }

    /**
     * Package-visible entry to the private constructor; the byte argument is ignored.
     */
    ab(ac builder, byte marker) {
        this(builder);
    }

    public static ab a() {
        return a;
    }

    /**
     * Starts a new builder and merges the prototype into it, so a copy can be edited.
     */
    public static ac a(ab prototype) {
        return ac.access$8100().a(prototype);
    }

    public static ac ad() {
        return ac.access$8100();
    }

    public final boolean A() {
        // Each has-method tests one bit; here 0x1000 marks field 13, whose value B() returns.
        return (b_3 & 0x1000) == 4096;
    }

    public final ba B() {
        return o_2;
    }

    public final boolean C() {
        return (b_3 & 0x2000) == 8192;
    }

    public final aq D() {
        return p;
    }

    public final boolean E() {
        return (b_3 & 0x4000) == 16384;
    }

    public final bc F() {
        return q_2;
    }

    public final boolean G() {
        return (b_3 & 0x8000) == 32768;
    }

    public final ay H() {
        return r;
    }

    public final boolean I() {
        // 0x10000 marks field 18, because no field 17 is written; J() returns its value.
        return (b_3 & 0x10000) == 65536;
    }

    public final b J() {
        return s_2;
    }

    public final boolean K() {
        return (b_3 & 0x20000) == 131072;
    }

    public final f L() {
        return t;
    }

    public final boolean M() {
        return (b_3 & 0x40000) == 262144;
    }

    public final af N() {
        return u;
    }

    public final boolean O() {
        return (b_3 & 0x80000) == 524288;
    }

    public final bp P() {
        return v;
    }

    public final boolean Q() {
        return (b_3 & 0x100000) == 1048576;
    }

    public final am R() {
        return w;
    }

    public final boolean S() {
        return (b_3 & 0x200000) == 2097152;
    }

    public final aw T() {
        return x;
    }

    public final boolean U() {
        return (b_3 & 0x400000) == 4194304;
    }

    public final ak V() {
        return y;
    }

    public final boolean W() {
        return (b_3 & 0x800000) == 8388608;
    }

    public final au X() {
        return z;
    }

    public final boolean Y() {
        return (b_3 & 0x1000000) == 16777216;
    }

    public final ai Z() {
        return A;
    }

    // writes every present field with its field number
    @Override
    public final void a(com.google.protobuf.jpush.e output) throws IOException {
        // Computes and caches the size before any bytes are written.
        c();
        if ((b_3 & 1) == 1) {
            // Fields are written in bit order, which is also ascending field-number order.
            output.a(1, this.c);
        }
        if ((b_3 & 2) == 2) {
            output.a(2, d_2);
        }
        if ((b_3 & 4) == 4) {
            output.a(3, e_2);
        }
        if ((b_3 & 8) == 8) {
            output.a(4, f_3);
        }
        if ((b_3 & 0x10) == 16) {
            output.a(5, g);
        }
        if ((b_3 & 0x20) == 32) {
            output.a(6, h_2);
        }
        if ((b_3 & 0x40) == 64) {
            output.a(7, i);
        }
        if ((b_3 & 0x80) == 128) {
            output.a(8, j_2);
        }
        if ((b_3 & 0x100) == 256) {
            output.a(9, k);
        }
        if ((b_3 & 0x200) == 512) {
            output.a(10, l);
        }
        if ((b_3 & 0x400) == 1024) {
            output.a(11, m_2);
        }
        if ((b_3 & 0x800) == 2048) {
            output.a(12, n);
        }
        if ((b_3 & 0x1000) == 4096) {
            output.a(13, o_2);
        }
        if ((b_3 & 0x2000) == 8192) {
            output.a(14, p);
        }
        if ((b_3 & 0x4000) == 16384) {
            output.a(15, q_2);
        }
        if ((b_3 & 0x8000) == 32768) {
            output.a(16, r);
        }
        if ((b_3 & 0x10000) == 65536) {
            output.a(18, s_2);
        }
        if ((b_3 & 0x20000) == 131072) {
            output.a(19, t);
        }
        if ((b_3 & 0x40000) == 262144) {
            output.a(20, u);
        }
        if ((b_3 & 0x80000) == 524288) {
            // 0x80000 maps to field 23, and the next bit jumps to field 31.
            output.a(23, v);
        }
        if ((b_3 & 0x100000) == 1048576) {
            output.a(31, w);
        }
        if ((b_3 & 0x200000) == 2097152) {
            output.a(32, x);
        }
        if ((b_3 & 0x400000) == 4194304) {
            output.a(33, y);
        }
        if ((b_3 & 0x800000) == 8388608) {
            output.a(34, z);
        }
        if ((b_3 & 0x1000000) == 16777216) {
            output.a(35, A);
        }
        if ((b_3 & 0x2000000) == 33554432) {
            output.a(36, B);
        }
    }

    /**
     * The highest bit, 0x2000000, marks field 36, whose value ab() returns.
     */
    public final boolean aa() {
        return (b_3 & 0x2000000) == 33554432;
    }

    public final as ab() {
        return B;
    }

    /**
     * No field is checked: the first call stores 1 in C, and because C is assigned nowhere else,
     * every call returns true.
     */
    public final boolean ac() {
        boolean initialized = true;
        byte state = C;
        if (state != -1) {
            if (state != 1) {
                initialized = false;
            }
        } else {
            C = 1;
        }
        return initialized;
    }

    public final boolean b() {
        return (b_3 & 1) == 1;
    }

    // serialized size, computed once and cached
    @Override
    public final int c() {
        // For example, with only bits 1 and 4 set, the result is the encoded size of field 1 plus
        // that of field 3, stored in D so later calls skip the walk.
        int size = D;
        if (size == -1) {
            size = 0;
            if ((b_3 & 1) == 1) {
                // This assigns rather than adds, which gives the same result because size was just
                // reset to 0.
                size = com.google.protobuf.jpush.e.b(1, c) + 0;
            }
            if ((b_3 & 2) == 2) {
                size += com.google.protobuf.jpush.e.b(2, d_2);
            }
            if ((b_3 & 4) == 4) {
                size += com.google.protobuf.jpush.e.b(3, e_2);
            }
            if ((b_3 & 8) == 8) {
                size += com.google.protobuf.jpush.e.b(4, f_3);
            }
            if ((b_3 & 0x10) == 16) {
                size += com.google.protobuf.jpush.e.b(5, g);
            }
            if ((b_3 & 0x20) == 32) {
                size += com.google.protobuf.jpush.e.b(6, h_2);
            }
            if ((b_3 & 0x40) == 64) {
                size += com.google.protobuf.jpush.e.b(7, this.i);
            }
            if ((b_3 & 0x80) == 128) {
                size += com.google.protobuf.jpush.e.b(8, j_2);
            }
            if ((b_3 & 0x100) == 256) {
                size += com.google.protobuf.jpush.e.b(9, k);
            }
            if ((b_3 & 0x200) == 512) {
                size += com.google.protobuf.jpush.e.b(10, l);
            }
            if ((b_3 & 0x400) == 1024) {
                size += com.google.protobuf.jpush.e.b(11, m_2);
            }
            if ((b_3 & 0x800) == 2048) {
                size += com.google.protobuf.jpush.e.b(12, n);
            }
            if ((b_3 & 0x1000) == 4096) {
                size += com.google.protobuf.jpush.e.b(13, o_2);
            }
            if ((b_3 & 0x2000) == 8192) {
                size += com.google.protobuf.jpush.e.b(14, p);
            }
            if ((b_3 & 0x4000) == 16384) {
                size += com.google.protobuf.jpush.e.b(15, q_2);
            }
            if ((b_3 & 0x8000) == 32768) {
                size += com.google.protobuf.jpush.e.b(16, r);
            }
            if ((b_3 & 0x10000) == 65536) {
                size += com.google.protobuf.jpush.e.b(18, s_2);
            }
            if ((b_3 & 0x20000) == 131072) {
                size += com.google.protobuf.jpush.e.b(19, t);
            }
            if ((b_3 & 0x40000) == 262144) {
                size += com.google.protobuf.jpush.e.b(20, u);
            }
            if ((b_3 & 0x80000) == 524288) {
                size += com.google.protobuf.jpush.e.b(23, v);
            }
            if ((b_3 & 0x100000) == 1048576) {
                size += com.google.protobuf.jpush.e.b(31, w);
            }
            if ((b_3 & 0x200000) == 2097152) {
                size += com.google.protobuf.jpush.e.b(32, x);
            }
            if ((b_3 & 0x400000) == 4194304) {
                size += com.google.protobuf.jpush.e.b(33, y);
            }
            if ((b_3 & 0x800000) == 8388608) {
                size += com.google.protobuf.jpush.e.b(34, z);
            }
            if ((b_3 & 0x1000000) == 16777216) {
                size += com.google.protobuf.jpush.e.b(35, A);
            }
            if ((b_3 & 0x2000000) == 33554432) {
                size += com.google.protobuf.jpush.e.b(36, B);
            }
            // Stored so that later calls and a(output) reuse the same value without walking the
            // bits again.
            D = size;
        }
        return size;
    }

    /**
     * Getters return the field whether or not its bit is set, so check the paired has-method
     * first, for example b() before d().
     */
    public final bl d() {
        return c;
    }

    public final boolean e() {
        return (b_3 & 2) == 2;
    }

    public final bn f() {
        return d_2;
    }

    public final boolean g() {
        return (b_3 & 4) == 4;
    }

    public final bi h() {
        return e_2;
    }

    public final boolean i() {
        return (b_3 & 8) == 8;
    }

    public final be j() {
        return f_3;
    }

    public final boolean k() {
        return (b_3 & 0x10) == 16;
    }

    public final d l() {
        return g;
    }

    public final boolean m() {
        return (b_3 & 0x20) == 32;
    }

    public final h n() {
        return h_2;
    }

    public final boolean o() {
        return (b_3 & 0x40) == 64;
    }

    public final j p() {
        return i;
    }

    public final boolean q() {
        return (b_3 & 0x80) == 128;
    }

    public final o r() {
        return j_2;
    }

    public final boolean s() {
        return (b_3 & 0x100) == 256;
    }

    public final s t() {
        return k;
    }

    public final boolean u() {
        return (b_3 & 0x200) == 512;
    }

    public final m v() {
        return l;
    }

    public final boolean w() {
        return (b_3 & 0x400) == 1024;
    }

    public final q x() {
        return m_2;
    }

    public final boolean y() {
        return (b_3 & 0x800) == 2048;
    }

    /**
     * Last pair: y() tests 0x800 and z() returns the value of field 12.
     */
    public final u_2 z() {
        return n;
    }
}
