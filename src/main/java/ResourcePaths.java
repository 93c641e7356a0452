/**
 * Resource paths.
 */
public class ResourcePaths {
    /** Config resource path */
    public static final String configPath = "/config";
    
    /** Animation resources path */
    public static final String animPath = "/anim";
    
    /** Image resources path */
    public static final String imagePath = "/image";
    
    /** Menu animation resources path */
    public static final String menuAnimPath = "/menuanim";
    
    /** Menu image resources path */
    public static final String menuImagePath = "/menuimage";
    
    /** Maps resources path */
    public static final String mapsPath = "/maps";
    
    /** Actor resources path */
    public static final String actorsPath = "/actors";
    
    /** Menu resources path */
    public static final String menuPath = "/menu";
    
    /** String resources path */
    public static final String stringPath = "/string";
    
    /** Sound resources path */
    public static final String soundPath = "/sound";
    
    /** Font resources path */
    public static final String fontPath = "/font";
    
    /** Tri bin file path */
    public static final String triPath = "/tri.bin";
    
    /** IGP bin file path */
    public static final String igpPath = "/IGP.bin";
    
    /** end_04 image path */
    public static final String endImagePath = "/end_04.png";
    
    /** Net image path */
    public static final String netImagePath = "/net.png";
}
