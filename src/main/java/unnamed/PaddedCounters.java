/*
 * Extends po1 with fifteen volatile long fields, 15 × 8 = 120 bytes of field data added to every
 * instance of this class and its subclasses.
 */
package unnamed;

// Padding fields; never read.
class PaddedCounters extends po1 {
    volatile long counter1;
    volatile long counter2;
    volatile long counter3;
    volatile long counter4;
    volatile long counter5;
    volatile long counter6;
    volatile long counter7;
    volatile long counter8;
    volatile long counter9;
    volatile long counter10;
    volatile long counter11;
    volatile long counter12;
    volatile long counter13;
    volatile long counter14;
    volatile long counter15;
}
