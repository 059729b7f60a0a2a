/*
 * Parses one of several hard-coded machine-readable-zone samples with MrzParser.parse and prints
 * the fields of the returned record to standard output. The sample actually parsed is the
 * three-line one picked just before parsing; the other strings are alternatives. If parsing
 * throws, the stack trace is printed and main returns before any field is read. toPos is a
 * standalone helper that maps a row and column to a character index.
 */
package com.bribetra.mrz;

/**
 * Quick demo for MrzParser class. <br>
 *
 *
 */
public class Demo {

    /**
     * Walks the string, counting rows at each '\n', and returns the index where row and column
     * first match, or -1 when no such position exists. For "AB\nCD", col 1 and row 1 give 4.
     * Column equal to a line's length matches that line's '\n'.
     */
    private static int toPos(int col, int row, String str) {

        int c = 0;
        int r = 0;
        int i = 0;
        for (; str.length() > i; i++) {
            if (r == row && c == col){
                return i;
            }

            if (str.charAt(i) == '\n') {
                r++;
                c = 0;
            } else {
                c++;
            }
        }
        return -1;
    }


    public static void main(String[] args) {

        MrzRecord mrzRecord = null;
        System.out.println("--- in main---");
        String mrzString2 = "P<POLKOWALSKA<KWIATKOWSKA<<JOANNA<<<<<<<<<<<\n" +
                "AA00000000POL6002084F1412314<<<<<<<<<<<<<<<4";
        String mrzString1 = "P<INDEXAMPLE<<SAMPL<TEST<<<<<<<<<<<<<<<<<<<<\n" +
                "G5166273<8IND8401049M1708303<<<<<<<<<<<<<<<2";
        String mrzString3 = "I<UTOSTEVENSON<<PETER<<<<<<<<<<<<<<<\n" +
                "D231458907UTO3407127M9507122<<<<<<<2";
        String mrtz = "IDINDG7255185<7<<<<<<<<<<<<<<<\n" +
                "7704145M0910167IND<<<<<<<<<<<8\n" +
                "TESTER<SAMPLE<<<<<<<<<<<<<<<<<";
        String mrtz1 = "IDOMN90438491<2<<<<<<<<<<<<<<<\n" +
                "8106241M1704154IND<<<<<<<<<<<2\n" +
                "PLACEHOLDER<TESTA<DUMMY<<<<<<<";
        String mrtz2 = "I<UTOSTEVENSON<<PETER<<<<<<<<<<<<<<<\n" +
                "D231458907UTO3407127M9507122<<<<<<<2";
        // Only this assignment decides which sample is parsed. Here it is the three-line,
        // 30-character-per-line layout.
        String mrzString = mrtz;
        // The printed length includes the newline characters between lines.
        System.out.println("mrzString =" + mrzString.length());
        try {
            mrzRecord = MrzParser.parse(mrzString);
            System.out.println("Parse complete");
        } catch (Exception e) {
            e.printStackTrace();
            // Returning here keeps the field reads below from touching the still-null record.
            return;
        }
        System.out.println("mrzRecord =" + mrzRecord);
        System.out.println("dob =" + mrzRecord.dateOfBirth);
        System.out.println("documentNumber =" + mrzRecord.documentNumber);
        System.out.println("expirationDate =" + mrzRecord.expirationDate);
        System.out.println("givenNames =" + mrzRecord.givenNames);
        System.out.println("issuingCountry =" + mrzRecord.issuingCountry);
        System.out.println("nationality =" + mrzRecord.nationality);
        System.out.println("sex =" + mrzRecord.sex);
        System.out.println("surname =" + mrzRecord.surname);

    }
}
