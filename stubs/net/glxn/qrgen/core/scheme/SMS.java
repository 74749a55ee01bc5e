package net.glxn.qrgen.core.scheme;

/**
 * Stand-in for QRGen's SMS scheme, whose package no registry serves: the text of an SMS code for a
 * number and a message.
 */
public class SMS {
    private String number;
    private String subject;

    public String generateString() {
        return "sms:" + number + ":" + subject;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
}
