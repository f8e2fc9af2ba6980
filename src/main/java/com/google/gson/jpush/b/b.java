/*
 * Rewrites an integer state kept in a reader's field i, as the override of u_2's one-argument
 * method. A reader of type h is passed to its own o() and nothing else happens. For any other
 * reader, a zero state is first replaced by the result of access$8300; then 13, 12 and 14 are
 * stored back as 9, 8 and 10, and every other value ends in IllegalStateException. The static
 * block builds the message pieces z once, before any call.
 */
package com.google.gson.jpush.b;

import com.google.gson.jpush.internal.bind.h;
import com.google.gson.jpush.internal.u_2;

final class b extends u_2 {
    private static final String[] z;

    static {
        // The message parts are stored XOR-encoded and decoded once at class load
        String[] encoded = {"", "", "", ""};
        z = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 27;
                        break;
                    case 1:
                        key = 32;
                        break;
                    case 2:
                        key = 76;
                        break;
                    case 3:
                        key = 35;
                        break;
                    default:
                        key = 44;
                        break;
                }
                chars[i] = (char) (key ^ chars[i]);
            }
            z[n] = new String(chars).intern();
        }
    }

    @Override // com.google.gson.jpush.internal.u_2
    public final void a(a jsonReader) {
        if (jsonReader instanceof h) {
            ((h) jsonReader).o();
            return;
        }
        // A 0 here is swapped, in the local only, for the value from access$8300; the field itself
        // changes only in the three accepted branches.
        int i = jsonReader.i;
        if (i == 0) {
            i = a.access$8300(jsonReader);
        }
        if (i == 13) {
            jsonReader.i = 9;
        } else if (i == 12) {
            jsonReader.i = 8;
        } else if (i == 14) {
            jsonReader.i = 10;
        } else {
            // The message joins z[2], f(), z[0], access$8400, z[1], u(), z[3] and q() in that
            // order.
            throw new IllegalStateException(z[2] + jsonReader.f() + z[0] + a.access$8400(jsonReader) + z[1] + jsonReader.u() + z[3] + jsonReader.q());
        }
    }
}
