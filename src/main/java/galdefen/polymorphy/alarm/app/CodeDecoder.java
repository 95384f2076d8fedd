/*
 * Turns a digit string into text. The first digit's parity picks which digits separate groups, and
 * digits of the other parity collect into a group that translate looks up in one of two 32-entry
 * code tables. getInstance creates one shared instance on its first call.
 */
package galdefen.polymorphy.alarm.app;

public class CodeDecoder {
    private static CodeDecoder instance;

    private int parity(int number){
        if(number%2==0)
            return 0;
        else
            return 1;
    }

    public static CodeDecoder getInstance() {
        if (instance == null)
            instance = new CodeDecoder();
        return instance;
    }

    // Maps a three-digit code to its character; the parity selects the code table.
    private String translate( String element, int parity){

        // The three arrays are parallel: a code at index i in either table stands for letters[i],
        // so all three must stay 32 long and in step.
        String [] letters = {"0","1","2","3","4","5","6","7","8","9",":",".","m","n",
                "o","p","q","r","s","t","u","v","w","x","y","z","\u0644","\u0645","\u0646","\u0648","\u0647","\u06CC"};

        String [] lettersCode1 = {"646","624","462","886","426","464","606","404","242","604","442",
                "664","244","286","288","222","422","428","228","448","466","644","460","224",
                "864","246","402","848","482","444","668","064"};

        String  [] lettersCode2 = {"171","775","733","735","175","173","795","357","517","573","375","593","577",
                "771","777","731","177","737","571","337","533","135","757","397","513","537",
                "195","751","355","711","335","717"};
         String result = "";
        int i ;

        // Parity 0 searches lettersCode2 and keeps the last match over all 32 entries; parity 1
        // searches lettersCode1 and stops at the first match. No match leaves the empty string.
        switch (parity){
            case 0:
                for(i=0;i<32;i++){
                    if(element.trim().equals(lettersCode2[i])){
                        result= letters[i];
                    }
                }
                break;
            case 1:
                for(i=0;i<32;i++){
                    if(element.trim().equals(lettersCode1[i])){
                        result= letters[i];
                        break;
                    }
                }
        }
        return result;
    }

    // The first digit's parity marks separator digits; other digits build codes, '_' escapes a literal character.
    public String decode(String code){
        // An empty code or a non-digit first character throws here, outside the try block.
        int classid = parity(Integer.parseInt(String.valueOf(code.charAt(0))));
        String result = "";
        String letter = "";
        int x = 1;

        while(x < code.length()){
            try {
                // An underscore copies the next character into the result unchanged; the character
                // after that is handled in this same pass.
                if ((String.valueOf(code.charAt(x))).equals("_")) {
                    x++;
                    result = result + String.valueOf(code.charAt(x));
                    x++;
                }


                if (parity(Integer.parseInt(String.valueOf(code.charAt(x)))) != classid)
                    letter = letter + String.valueOf(code.charAt(x));
                // With an odd first digit, even digits fill the group and an odd digit closes it,
                // adding a space when the next digit also closes a group. When the last digit
                // closes, charAt(x + 1) throws and the exception is swallowed, so the group is
                // left for the final translate.
                if (parity(Integer.parseInt(String.valueOf(code.charAt(x)))) == classid && parity(Integer.parseInt(String.valueOf(code.charAt(x + 1)))) == classid) {
                    result = result + translate(letter, classid) + " ";
                    letter = "";
                } else if (parity(Integer.parseInt(String.valueOf(code.charAt(x)))) == classid) {
                    result = result + translate(letter, classid).trim();
                    letter = "";
                }
            }catch(NumberFormatException | StringIndexOutOfBoundsException e){
                ///do nothing
           }
            x++;
        }

        result = result+translate(letter,classid).trim();
        return result;
    }
}
