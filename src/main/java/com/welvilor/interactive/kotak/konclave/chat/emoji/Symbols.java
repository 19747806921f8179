package com.welvilor.interactive.kotak.konclave.chat.emoji;

public class Symbols {
    public static final Emojicon[] DATA = new Emojicon[]{
            //Numbers
            Emojicon.fromChars("1⃣"), Emojicon.fromChars("2⃣"), Emojicon.fromChars("3⃣"),
            Emojicon.fromChars("4⃣"), Emojicon.fromChars("5⃣"), Emojicon.fromChars("6⃣"),
            Emojicon.fromChars("7⃣"), Emojicon.fromChars("8⃣"), Emojicon.fromChars("9⃣"),
            Emojicon.fromChars("0\u20E3"),
            Emojicon.fromCodePoint(0x1F51F), // KEYCAP TEN
            Emojicon.fromCodePoint(0x1F522), // INPUT SYMBOL FOR NUMBERS
            Emojicon.fromChars("#\u20E3"), // Keycap Number Sign
            Emojicon.fromCodePoint(0x1F523), // INPUT SYMBOL FOR SYMBOLS

            Emojicon.fromChar((char) 0x2B06), //up arrow
            Emojicon.fromChar((char) 0x2B07), //down arrow
            Emojicon.fromChar((char) 0x2B05), //left arrow
            Emojicon.fromChar((char) 0x27A1), //right arrow
            Emojicon.fromCodePoint(0x1F520), // INPUT SYMBOL FOR LATIN CAPITAL LETTERS
            Emojicon.fromCodePoint(0x1F521), // INPUT SYMBOL FOR LATIN SMALL LETTERS
            Emojicon.fromCodePoint(0x1F524), // INPUT SYMBOL FOR LATIN LETTERS
            Emojicon.fromChar((char) 0x2197), //UP RIGHT ARROW
            Emojicon.fromChar((char) 0x2196), //UP LEFT ARROW
            Emojicon.fromChar((char) 0x2198), //DOWN RIGHT ARROW
            Emojicon.fromChar((char) 0x2199), //DOWN LEFT ARROW
            Emojicon.fromChar((char) 0x2194), //Left Right Arrow
            Emojicon.fromChar((char) 0x2195), //Up Down Arrow
            Emojicon.fromCodePoint(0x1F504), // Anticlockwise Downwards and Upwards Open Circle Arrow
            Emojicon.fromChar((char) 0x25C0), //BLACK LEFT POINTING TRIANGLE
            Emojicon.fromChar((char) 0x25B6), //BLACK RIGHT POINTING TRIANGLE
            Emojicon.fromCodePoint(0x1F53C), // UP-POINTING SMALL RED TRIANGLE
            Emojicon.fromCodePoint(0x1F53D), // DOWN-POINTING SMALL RED TRIANGLE
            Emojicon.fromChar((char) 0x21A9), //Leftwards Arrow with Hook
            Emojicon.fromChar((char) 0x21AA), //Rightwards Arrow with Hook
            Emojicon.fromChar((char) 0x2139), //INFORMATION SOURCE
            Emojicon.fromChar((char) 0x23EA), // BLACK LEFT-POINTING DOUBLE TRIANGLE
            Emojicon.fromChar((char) 0x23E9), // BLACK RIGHT-POINTING DOUBLE TRIANGLE
            Emojicon.fromChar((char) 0x23EB), // BLACK UP-POINTING DOUBLE TRIANGLE
            Emojicon.fromChar((char) 0x23EC), // BLACK DOWN-POINTING DOUBLE TRIANGLE
            Emojicon.fromChar((char) 0x2935), // Arrow Pointing Rightwards Then Curving Downwards
            Emojicon.fromChar((char) 0x2934), // Arrow Pointing Rightwards Then Curving Upwards
            Emojicon.fromCodePoint(0x1F197), // SQUARED OK
            Emojicon.fromCodePoint(0x1F500), // TWISTED RIGHTWARDS ARROWS
            Emojicon.fromCodePoint(0x1F501), // CLOCKWISE RIGHTWARDS AND LEFTWARDS OPEN CIRCLE ARROWS
            Emojicon.fromCodePoint(0x1F502), // CLOCKWISE RIGHTWARDS AND LEFTWARDS OPEN CIRCLE ARROWS WITH CIRCLED ONE OVERLAY
            Emojicon.fromCodePoint(0x1F195), // SQUARED NEW
            Emojicon.fromCodePoint(0x1F199), // SQUARED UP WITH EXCLAMATION MARK
            Emojicon.fromCodePoint(0x1F192), // SQUARED COOL
            Emojicon.fromCodePoint(0x1F193), // SQUARED FREE
            Emojicon.fromCodePoint(0x1F196), // SQUARED NG
            Emojicon.fromCodePoint(0x1F4F6), // ANTENNA WITH BARS
            Emojicon.fromCodePoint(0x1F3A6), // CINEMA
            Emojicon.fromCodePoint(0x1F201), // SQUARED KATAKANA KOKO
            Emojicon.fromCodePoint(0x1F22F), // SQUARED CJK UNIFIED IDEOGRAPH-6307
            Emojicon.fromCodePoint(0x1F233), // SQUARED CJK UNIFIED IDEOGRAPH-7A7A
            Emojicon.fromCodePoint(0x1F235), // SQUARED CJK UNIFIED IDEOGRAPH-6E80
            Emojicon.fromCodePoint(0x1F234), // SQUARED CJK UNIFIED IDEOGRAPH-5408
            Emojicon.fromCodePoint(0x1F232), // SQUARED CJK UNIFIED IDEOGRAPH-7981
            Emojicon.fromCodePoint(0x1F250), // CIRCLED IDEOGRAPH ADVANTAGE
            Emojicon.fromCodePoint(0x1F239), // SQUARED CJK UNIFIED IDEOGRAPH-5272
            Emojicon.fromCodePoint(0x1F23A), // SQUARED CJK UNIFIED IDEOGRAPH-55B6
            Emojicon.fromCodePoint(0x1F236), // SQUARED CJK UNIFIED IDEOGRAPH-6709
            Emojicon.fromCodePoint(0x1F21A), // SQUARED CJK UNIFIED IDEOGRAPH-7121
            Emojicon.fromCodePoint(0x1F6BB), // RESTROOM
            Emojicon.fromCodePoint(0x1F6B9), // MENS SYMBOL
            Emojicon.fromCodePoint(0x1F6BA), // WOMENS SYMBOL
            Emojicon.fromCodePoint(0x1F6BC), // BABY SYMBOL
            Emojicon.fromCodePoint(0x1F6BE), // WATER CLOSET
            Emojicon.fromCodePoint(0x1F6B0), // Potable Water
            Emojicon.fromCodePoint(0x1F6AE), // PUT LITTER IN ITS PLACE SYMBOL
            Emojicon.fromCodePoint(0x1F17F), // NEGATIVE SQUARED LATIN CAPITAL LETTER P
            Emojicon.fromChar((char) 0x267F), //Wheelchair symbol
            Emojicon.fromCodePoint(0x1F6AD), //NO SMOKING SYMBOL
            Emojicon.fromCodePoint(0x1F237), //SQUARED CJK UNIFIED IDEOGRAPH-6708
            Emojicon.fromCodePoint(0x1F238), //SQUARED CJK UNIFIED IDEOGRAPH-7533
            Emojicon.fromCodePoint(0x1F202), //SQUARED KATAKANA SA
            Emojicon.fromChar((char) 0x24C2), //CIRCLED LATIN CAPITAL LETTER M
            Emojicon.fromCodePoint(0x1F6C2), //PASSPORT CONTROL
            Emojicon.fromCodePoint(0x1F6C4), //BAGGAGE CLAIM
            Emojicon.fromCodePoint(0x1F6C5), //LEFT LUGGAGE
            Emojicon.fromCodePoint(0x1F6C3), //CUSTOMS
            Emojicon.fromCodePoint(0x1F251), //Circled Ideograph Accept
            Emojicon.fromChar((char) 0x3299), //Circled Ideograph Secret
            Emojicon.fromChar((char) 0x3297), //Circled Ideograph Congratulation
            Emojicon.fromCodePoint(0x1F191), //SQUARED CL
            Emojicon.fromCodePoint(0x1F198), //SQUARED SOS
            Emojicon.fromCodePoint(0x1F194), //SQUARED ID
            Emojicon.fromCodePoint(0x1F6AB), //No entry sign
            Emojicon.fromCodePoint(0x1F51E), //No One Under Eighteen Symbol
            Emojicon.fromCodePoint(0x1F4F5), //No Mobile Phones
            Emojicon.fromCodePoint(0x1F6AF), //Do Not Litter Symbol
            Emojicon.fromCodePoint(0x1F6B1), //Non-potable Water Symbol
            Emojicon.fromCodePoint(0x1F6B3), //No Bicycles
            Emojicon.fromCodePoint(0x1F6B7), //No Pedestrians
            Emojicon.fromCodePoint(0x1F6B8), //Children crossing
            Emojicon.fromChar((char) 0x26D4), //No Entry Sign
            Emojicon.fromChar((char) 0x2733), //Eight Spoked Asterisk
            Emojicon.fromChar((char) 0x2747), //Sparkle
            Emojicon.fromChar((char) 0x274E), //Negative Squared Cross Mark
            Emojicon.fromChar((char) 0x2705), //White Heavy Check Mark
            Emojicon.fromChar((char) 0x2734), //Eight Pointed Black Star
            Emojicon.fromCodePoint(0x1F49F), //Heart Decoration
            Emojicon.fromCodePoint(0x1F19A), //Squared Vs
            Emojicon.fromCodePoint(0x1F4F3), //Vibration Mode
            Emojicon.fromCodePoint(0x1F4F4), //Mobile phone off
            Emojicon.fromCodePoint(0x1F170), //Negative Squared Latin Capital Letter A
            Emojicon.fromCodePoint(0x1F171), //Negative Squared Latin Capital Letter B
            Emojicon.fromCodePoint(0x1F18E), //Negative Squared AB
            Emojicon.fromCodePoint(0x1F17E), //Negative Squared Latin Capital Letter O
            Emojicon.fromCodePoint(0x1F4A0), //Diamond Shape With A Dot Inside
            Emojicon.fromChar((char) 0x27BF), //Double Curly Loop
            Emojicon.fromChar((char) 0x267B), //Black Universal Recycling Symbol
            Emojicon.fromChar((char) 0x2648), //Aries
            Emojicon.fromChar((char) 0x2649), //Taurus
            Emojicon.fromChar((char) 0x264A), //Gemini
            Emojicon.fromChar((char) 0x264B), //Cancer
            Emojicon.fromChar((char) 0x264C), //Leo
            Emojicon.fromChar((char) 0x264D), //Virgo
            Emojicon.fromChar((char) 0x264E), //Libra
            Emojicon.fromChar((char) 0x264F), //Scorpius
            Emojicon.fromChar((char) 0x2650), //Sagittarius
            Emojicon.fromChar((char) 0x2651), //Capricorn
            Emojicon.fromChar((char) 0x2652), //Aquarius
            Emojicon.fromChar((char) 0x2653), //Pisces
            Emojicon.fromChar((char) 0x26CE), //Ophiuchus
            Emojicon.fromCodePoint(0x1F52F), //Six Pointed Star With Middle Dot
            Emojicon.fromCodePoint(0x1F3E7), //ATM
            Emojicon.fromCodePoint(0x1F4B9), //CHART SYMBOL
            Emojicon.fromCodePoint(0x1F4B2), //HEAVY DOLLAR SYMBOL
            Emojicon.fromCodePoint(0x1F4B1), //CURRENCY EXCHANGE
            Emojicon.fromChar((char) 0xE24E),
            Emojicon.fromChar((char) 0xE24F),
            Emojicon.fromChar((char) 0x2122), //TRADE MARK SIGN
            Emojicon.fromChar((char) 0x274C), //CROSS MARK
            Emojicon.fromChar((char) 0x203C), //DOUBLE EXCLAMATION MARK
            Emojicon.fromChar((char) 0x2049), //EXCLAMATION QUESTION MARK
            Emojicon.fromChar((char) 0x2757), //HEAVY EXCLAMATION MARK SYMBOL
            Emojicon.fromChar((char) 0x2753), //Black Question Mark Ornament
            Emojicon.fromChar((char) 0x2755), //White Exclamation Mark Ornament
            Emojicon.fromChar((char) 0x2754), //White Question Mark Ornament
            Emojicon.fromChar((char) 0x2B55), //HEAVY LARGE CIRCLE
            Emojicon.fromCodePoint(0x1F51D), //Top with upwards arrow above
            Emojicon.fromCodePoint(0x1F51A), //END WITH LEFTWARDS ARROW ABOVE
            Emojicon.fromCodePoint(0x1F519), //BACK WITH LEFTWARDS ARROW ABOVE
            Emojicon.fromCodePoint(0x1F51B), //ON with exclamation mark with left right arrow above
            Emojicon.fromCodePoint(0x1F51C), //SOON WITH rightwards arrow above
            Emojicon.fromCodePoint(0x1F503), //CLOCKWISE DOWNWARDS AND UPWARDS OPEN CIRCLE ARROWS
            Emojicon.fromCodePoint(0x1F55B), //TWELVE OCLOCK
            Emojicon.fromCodePoint(0x1F567), //TWELVE-THIRTY
            Emojicon.fromCodePoint(0x1F550), //ONE OCLOCK
            Emojicon.fromCodePoint(0x1F55C), //ONE-THIRTY
            Emojicon.fromCodePoint(0x1F551), //TWO OCLOCK
            Emojicon.fromCodePoint(0x1F55D), //TWO-THIRTY
            Emojicon.fromCodePoint(0x1F552), //THREE OCLOCK
            Emojicon.fromCodePoint(0x1F55E), //THREE-THIRTY
            Emojicon.fromCodePoint(0x1F553), //FOUR OCLOCK
            Emojicon.fromCodePoint(0x1F55F), //FOUR-THIRTY
            Emojicon.fromCodePoint(0x1F554), //FIVE OCLOCK
            Emojicon.fromCodePoint(0x1F560), //FIVE-THIRTY
            Emojicon.fromCodePoint(0x1F555), //SIX OCLOCK
            Emojicon.fromCodePoint(0x1F556), //SEVEN OCLOCK
            Emojicon.fromCodePoint(0x1F557), //EIGHT OCLOCK
            Emojicon.fromCodePoint(0x1F558), //NINE OCLOCK
            Emojicon.fromCodePoint(0x1F559), //TEN OCLOCK
            Emojicon.fromCodePoint(0x1F55A), //ELEVEN OCLOCK
            Emojicon.fromCodePoint(0x1F561), //SIX-THIRTY
            Emojicon.fromCodePoint(0x1F562), //SEVEN-THIRTY
            Emojicon.fromCodePoint(0x1F563), //EIGHT-THIRTY
            Emojicon.fromCodePoint(0x1F564), //NINE-THIRTY
            Emojicon.fromCodePoint(0x1F565), //TEN-THIRTY
            Emojicon.fromCodePoint(0x1F566), //ELEVEN-THIRTY
            Emojicon.fromChar((char) 0x2716), //HEAVY MULTIPLICATION X
            Emojicon.fromChar((char) 0x2795), //HEAVY Plus sign
            Emojicon.fromChar((char) 0x2796), //HEAVY Minus sign
            Emojicon.fromChar((char) 0x2797), //HEAVY Division sign
            Emojicon.fromChar((char) 0x2660), //BLACK SPADE SUIT
            Emojicon.fromChar((char) 0x2665), //BLACK HEART SUIT
            Emojicon.fromChar((char) 0x2663), //BLACK CLUB SUIT
            Emojicon.fromChar((char) 0x2666), //BLACK DIAMOND SUIT
            Emojicon.fromCodePoint(0x1F4AE), //White flower
            Emojicon.fromCodePoint(0x1F4AF), //HUNDRED POINTS SYMBOL
            Emojicon.fromChar((char) 0x2714), //HEAVY CHECK MARK
            Emojicon.fromChar((char) 0x2611), //Ballot Box With Check
            Emojicon.fromCodePoint(0x1F518), //RADIO BUTTON
            Emojicon.fromCodePoint(0x1F517), //LINK SYMBOL
            Emojicon.fromChar((char) 0x27B0), //CURLY LOOP
            Emojicon.fromChar((char) 0x3030), //WAVY DASH
            Emojicon.fromChar((char) 0x303D), //PART ALTERNATION MARK
            Emojicon.fromCodePoint(0x1F531), //TRIDENT EMBLEM
            Emojicon.fromChar((char) 0x25FC), //BLACK MEDIUM SQUARE
            Emojicon.fromChar((char) 0x25FB), //WHITE MEDIUM SQUARE
            Emojicon.fromChar((char) 0x25FE), //BLACK MEDIUM SMALL SQUARE
            Emojicon.fromChar((char) 0x25FD), //WHITE MEDIUM SMALL SQUARE
            Emojicon.fromChar((char) 0x25AA), //BLACK SMALL SQUARE
            Emojicon.fromChar((char) 0x25AB), //WHITE SMALL SQUARE
            Emojicon.fromCodePoint(0x1F53A), //Up-pointing red triangle
            Emojicon.fromCodePoint(0x1F532), //BLACK SQUARE BUTTON
            Emojicon.fromCodePoint(0x1F533), //WHITE SQUARE BUTTON
            Emojicon.fromChar((char) 0x26AB), //MEDIUM BLACK CIRCLE
            Emojicon.fromChar((char) 0x26AA), //MEDIUM WHITE CIRCLE
            Emojicon.fromCodePoint(0x1F534), //Large red circle
            Emojicon.fromCodePoint(0x1F535), //Large blue circle
            Emojicon.fromCodePoint(0x1F53B), //Down-pointing red triangle
            Emojicon.fromChar((char) 0x2B1C), //White large square
            Emojicon.fromChar((char) 0x2B1B), //Black large square
            Emojicon.fromCodePoint(0x1F536), //Large orange diamond
            Emojicon.fromCodePoint(0x1F537), //Large blue diamond
            Emojicon.fromCodePoint(0x1F538), //Small orange diamond
            Emojicon.fromCodePoint(0x1F539) //Small blue diamond
    };
}
