/*
 * Checks a text animation lasting 800 on the eight-character "UNITYCHA": the string keeps its
 * length from the start, at the midpoint the half on the chosen end has settled, and at or after
 * 800 the text stands whole.
 */
package com.miteto.cutin.fruitengine.anim;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class TextSlottleTest {

    @Test
    public void charactersSettleFromTheChosenEndAndTheTextStandsAtTheEnd() {
        TextSlottle fromStart = new TextSlottle(800, "UNITYCHA", false);
        TextSlottle fromEnd = new TextSlottle(800, "UNITYCHA", true);
        assertEquals(8, fromStart.getPrintText(1).length());
        assertEquals("UNIT", fromStart.getPrintText(400).substring(0, 4));
        assertEquals("YCHA", fromEnd.getPrintText(400).substring(4));
        assertEquals("UNITYCHA", fromStart.getPrintText(800));
        assertEquals("UNITYCHA", fromEnd.getPrintText(2000));
    }
}
