/*
 * Covers the parser three ways. The demo's console output, captured by swapping System.out, must
 * contain the TD1 sample's fields. Fixed TD2 and TD3 samples must print the expected MrzRecord
 * text. Text in no known layout must be rejected.
 */
package com.bribetra.mrz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class MrzParserTest {

    @Test
    public void demoPrintsTheTd1SamplesFields() {
        // Restored in finally so a failing demo does not leave System.out redirected for later
        // tests.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Auto-flush makes everything printed reach the buffer before it is checked.
        System.setOut(new PrintStream(printed, true));
        try {
            Demo.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // The whole output is the failure message; the expected keys appear in alphabetical order.
        assertTrue(printed.toString(), printed.toString().contains("dob =770414\n"
                + "documentNumber =G7255185\nexpirationDate =091016\ngivenNames =SAMPLE\n"
                + "issuingCountry =IND\nnationality =IND\nsex =M\nsurname =TESTER\n"));
    }

    @Test
    public void parsesTd2AndTd3() {
        assertEquals("MrzRecord{documentNumber=D23145890, surname=STEVENSON, givenNames=PETER,"
                + " dateOfBirth=340712, expirationDate=950712, sex=M, nationality=UTO,"
                + " issuingCountry=UTO}", MrzParser.parse("I<UTOSTEVENSON<<PETER<<<<<<<<<<<<<<<\n"
                + "D231458907UTO3407127M9507122<<<<<<<2").toString());
        // A 44-character TD3 pair; the single '<' inside the surname comes out as a space.
        assertEquals("MrzRecord{documentNumber=AA0000000, surname=KOWALSKA KWIATKOWSKA,"
                + " givenNames=JOANNA, dateOfBirth=600208, expirationDate=141231, sex=F,"
                + " nationality=POL, issuingCountry=POL}",
                MrzParser.parse("P<POLKOWALSKA<KWIATKOWSKA<<JOANNA<<<<<<<<<<<\n"
                + "AA00000000POL6002084F1412314<<<<<<<<<<<<<<<4").toString());
    }

    @Test
    public void rejectsTextInNoLayout() {
        assertThrows(IllegalArgumentException.class, () -> MrzParser.parse("P<UTOERIKSSON<<ANNA"));
        // Lines of 36 and 44 characters are each an allowed length but fail the equal-length
        // check.
        assertThrows(IllegalArgumentException.class, () -> MrzParser.parse(
                "I<UTOSTEVENSON<<PETER<<<<<<<<<<<<<<<\nAA00000000POL6002084F1412314<<<<<<<<<<<<<<<4"));
    }
}
