/*
 * Builds an smsto:number:subject string from the values its own setters store; a field that was
 * never set prints as null.
 */
package com.privovik.qrcodescannerlibrary;

import net.glxn.qrgen.core.scheme.SMS;

public class MySMS extends SMS {

    String number;
    String subject;
    @Override
    public String generateString() {
        return "smsto:"+number+":"+subject;
    }

    @Override
    public void setNumber(String number) {
        this.number = number;
    }

    @Override
    public void setSubject(String subject) {
        this.subject = subject;
    }
}
