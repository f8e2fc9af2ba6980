/*
 * Builds z messages, following the protobuf builder pattern of the library under
 * com.google.protobuf.jpush. It holds two fields, an ad in b and an ab in c, and bits 1 and 2 of a
 * record which of them are set. c parses wire-format input into the builder, merging into fields
 * that are already set. f snapshots the fields into a new z, while a() and access$8100 do the same
 * but throw when the snapshot's g() returns false. e, clone and the overridden copy methods return
 * a new builder holding the snapshot's present fields.
 */
package cn.jpush.a.a;

public final class aa extends com.google.protobuf.jpush.i {
    /**
     * Presence bits: 1 for b and 2 for c; the setters set them and f copies them into the message.
     */
    private int a;
    private ad b = ad.a();
    /**
     * Starts as ab's shared default instance, so f passes a value even when bit 2 is clear.
     */
    private ab c = ab.a();

    aa() {}

    /**
     * Throws the checked j, carrying the message of a fresh m, where a() throws m itself.
     */
    static z access$8100(aa builder) throws com.google.protobuf.jpush.j {
        z message = builder.f();
        if (!message.g()) {
            com.google.protobuf.jpush.m error = new com.google.protobuf.jpush.m();
            throw new com.google.protobuf.jpush.j(error.getMessage());
        }
        return message;
    }

    static aa access$8200() {
        return new aa();
    }

    // reads tagged fields from the input until end of input or an unhandled tag
    private aa c(com.google.protobuf.jpush.d input, com.google.protobuf.jpush.g registry) {
        while (true) {
            // A tag of 0 means end of input; any other tag is the field number shifted left three
            // bits plus the wire type, so 10 is field 1 and 18 is field 2, both length-delimited.
            int tag = input.a();
            switch (tag) {
                case 0:
                    break;
                case 10:
                    {
                        ae fieldBuilder = ad.p();
                        // When the field is already set, the builder starts from the current
                        // value, so the newly read data merges into it instead of replacing it.
                        if ((this.a & 1) == 1) {
                            fieldBuilder.a(b);
                        }
                        input.a(fieldBuilder, registry);
                        a(fieldBuilder.b());
                        continue;
                    }
                case 18:
                    {
                        ac fieldBuilder = ab.ad();
                        if ((this.a & 2) == 2) {
                            fieldBuilder.a(c);
                        }
                        input.a(fieldBuilder, registry);
                        a(fieldBuilder.b());
                        continue;
                    }
                default:
                    // Unknown tags are skipped through input.b; a false result ends parsing, just
                    // as tag 0 does.
                    if (!input.b(tag)) {
                        break;
                    }
                    continue;
            }
            return this;
        }
    }

    private aa e() {
        aa copy = new aa();
        z message = f();
        if (message != z.a()) {
            if (message.b()) {
                ad value = message.d();
                // copy is brand new with a equal to 0, so this test is false and the value is
                // assigned directly.
                if ((copy.a & 1) == 1 && copy.b != ad.a()) {
                    copy.b = ad.a(copy.b).a(value).b();
                } else {
                    copy.b = value;
                }
                copy.a |= 1;
            }
            if (message.e()) {
                ab value = message.f();
                if ((copy.a & 2) == 2 && copy.c != ab.a()) {
                    copy.c = ab.a(copy.c).a(value).b();
                } else {
                    copy.c = value;
                }
                copy.a |= 2;
            }
        }
        return copy;
    }

    final z f() {
        // bits becomes 0 unless b is present, then 2 is added if c is present; for example, only c
        // set gives 2.
        int bits = 1;
        z message = new z(this, (byte) 0);
        int present = this.a;
        if ((present & 1) != 1) {
            bits = 0;
        }
        message.c = b;
        int result = (present & 2) == 2 ? bits | 2 : bits;
        message.d = c;
        message.b = result;
        return message;
    }

    /**
     * Null is rejected so that a presence bit never marks a missing value.
     */
    public final aa a(ab c) {
        if (c == null) {
            throw new NullPointerException();
        }
        this.c = c;
        a |= 2;
        return this;
    }

    public final aa a(ad b) {
        if (b == null) {
            throw new NullPointerException();
        }
        this.b = b;
        a |= 1;
        return this;
    }

    public final z a() {
        z message = f();
        if (!message.g()) {
            throw new com.google.protobuf.jpush.m();
        }
        return message;
    }

    @Override
    public final com.google.protobuf.jpush.b a(com.google.protobuf.jpush.d input, com.google.protobuf.jpush.g registry) {
        return c(input, registry);
    }

    @Override
    public final com.google.protobuf.jpush.l b(com.google.protobuf.jpush.d input, com.google.protobuf.jpush.g registry) {
        return c(input, registry);
    }

    @Override
    public final com.google.protobuf.jpush.i c() {
        return e();
    }

    @Override
    public final Object clone() {
        return e();
    }

    @Override
    public final com.google.protobuf.jpush.b d() {
        return e();
    }
}
