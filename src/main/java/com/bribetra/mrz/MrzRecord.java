/*
 * Plain holder filled by MrzParser.parse; a field it does not set stays null. toString prints
 * every field in declaration order, and MrzParserTest compares that exact text.
 */
package com.bribetra.mrz;

/**
 * The fields read from a machine-readable zone, without filler '<'. Dates are YYMMDD as written.
 */
public class MrzRecord {

    public String documentNumber;
    public String surname;
    public String givenNames;
    public String dateOfBirth;
    public String expirationDate;
    public String sex;
    public String nationality;
    public String issuingCountry;

    @Override
    public String toString() {
        return "MrzRecord{documentNumber=" + documentNumber + ", surname=" + surname
                + ", givenNames=" + givenNames + ", dateOfBirth=" + dateOfBirth
                + ", expirationDate=" + expirationDate + ", sex=" + sex
                + ", nationality=" + nationality + ", issuingCountry=" + issuingCountry + "}";
    }
}
