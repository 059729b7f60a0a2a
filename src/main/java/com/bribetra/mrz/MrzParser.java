/*
 * Splits the text on '\n', picks the layout from the line count and lengths, and cuts each field
 * at fixed columns. field strips the '<' filler from both ends of every cut, and names splits the
 * name field into surname and given names. Any other shape throws IllegalArgumentException.
 */
package com.bribetra.mrz;

/**
 * Parses the ICAO 9303 machine-readable zones of ID cards (TD1: three lines of 30; TD2: two lines
 * of 36) and passports (TD3: two lines of 44), their lines joined by '\n'. Check digits are not
 * validated.
 */
public class MrzParser {

    public static MrzRecord parse(String mrz) {
        // split drops trailing empty strings, so a final '\n' still gives two or three lines.
        String[] lines = mrz.split("\n");
        MrzRecord record = new MrzRecord();
        if (lines.length == 3 && lines[0].length() == 30 && lines[1].length() == 30
                && lines[2].length() == 30) {
            record.issuingCountry = field(lines[0], 2, 5);
            // Columns 5 to 13 hold the nine-character number: in IDINDG7255185<7... they are
            // G7255185<, which is stripped to G7255185.
            record.documentNumber = field(lines[0], 5, 14);
            record.dateOfBirth = field(lines[1], 0, 6);
            record.sex = field(lines[1], 7, 8);
            record.expirationDate = field(lines[1], 8, 14);
            record.nationality = field(lines[1], 15, 18);
            names(record, lines[2]);
        } else if (lines.length == 2 && lines[0].length() == lines[1].length()
                && (lines[0].length() == 36 || lines[0].length() == 44)) {
            // TD2 and TD3 share the positions of every field read here.
            record.issuingCountry = field(lines[0], 2, 5);
            // The name field runs from column 5 to the end of the line; its trailing filler is
            // stripped inside names.
            names(record, lines[0].substring(5));
            // Columns 9, 19 and 27 hold check digits and are skipped.
            // D231458907UTO3407127M9507122... gives D23145890, UTO, 340712, M and 950712.
            record.documentNumber = field(lines[1], 0, 9);
            record.nationality = field(lines[1], 10, 13);
            record.dateOfBirth = field(lines[1], 13, 19);
            record.sex = field(lines[1], 20, 21);
            record.expirationDate = field(lines[1], 21, 27);
        } else {
            throw new IllegalArgumentException("Not an MRZ of 3 lines of 30, or 2 lines of 36 or 44"
                    + " characters: " + lines.length + " line(s) of " + lines[0].length());
        }
        return record;
    }

    /**
     * The surname stands before "<<" and the given names after it; a name field with no "<<"
     * splits at its first '<'. A single '<' between words becomes a space.
     */
    private static void names(MrzRecord record, String field) {
        String name = strip(field);
        int separator = name.indexOf("<<");
        if (separator < 0) {
            separator = name.indexOf('<');
        }
        if (separator < 0) {
            separator = name.length();
        }
        // KOWALSKA<KWIATKOWSKA<<JOANNA splits at index 20, so the surname becomes KOWALSKA
        // KWIATKOWSKA. With no '<' at all, the whole field is the surname and the given names are
        // empty.
        record.surname = strip(name.substring(0, separator)).replace('<', ' ');
        // Stripping first removes the '<<' separator itself, so it never turns into leading
        // spaces.
        record.givenNames = strip(name.substring(separator)).replace('<', ' ');
    }

    private static String field(String line, int start, int end) {
        return strip(line.substring(start, end));
    }

    private static String strip(String text) {
        // Only leading and trailing runs of '<' are removed; inner '<' stay, and a field of
        // nothing but filler becomes empty.
        return text.replaceAll("^<+|<+$", "");
    }
}
