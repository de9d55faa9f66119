/**
 * This entity class contains a link between two web pages:
 * <UL>
 * <LI>from which page to which page the link goes -- fromPage, toPage
 * <LI>the co-ordinates of these pages -- fromX, fromY, toX, toY
 * <LI>weight, links and calls of the connection
 * <LI>the current and the intended distance -- distIs, distShould
 * </UL>
 **/

public class Edge
{

   protected String fromPage      = "";
   protected String toPage        = "";
   protected int fromX            = 0;
   protected int fromY            = 0;
   protected int toX              = 0;
   protected int toY              = 0;
   protected int weight           = 0;
   protected int links            = 0;
   protected int calls            = 0;
   protected float distIs         = 0.0f;
   protected float distShould     = 0.0f;
   /**
    * Not reset by the constructor, so it keeps Java's default of 0.0f.
    */
   protected float f;


   /**
    * Reassigns the same values as the field initializers: empty page names, zero coordinates,
    * counts and distances.
    */
   public Edge(){

      fromPage     = "";
      toPage        = "";
      fromX         = 0;
      fromY         = 0;
      toX           = 0;
      toY           = 0;
      weight        = 0;
      links         = 0;
      calls         = 0;
      distIs        = 0f;
      distShould    = 0f;
   }
}
