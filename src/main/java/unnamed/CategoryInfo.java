/*
 * Holds one game category as plain public fields: its id, name, display image, game count and
 * three featured games.
 */
package unnamed;

/**
 * 游戏分类信息
 */
public final class CategoryInfo {
	/** 游戏分类Id */
    public String categoryId;
	/** 分类名称 */
    public String categoryName;
    /** 分类展示图 */
    public String categoryImage;
    /** 分类游戏数量 */
    public int gameCount;
    /** 推荐游戏1 */
    public String featuredGame1;
    /** 推荐游戏2 */
    public String featuredGame2;
    /** 推荐游戏3 */
    public String featuredGame3;

    /**
     * Builds a multi-line dump with one "label :value" line per field, each ending in a newline;
     * null strings print as "null" through StringBuffer.append, and gameCount prints in decimal.
     */
    public final String toString() {
    	 StringBuffer sb = new StringBuffer();
    	 sb.append(new StringBuffer().append("m_strCategoryId :").append(this.categoryId).append("\n").toString());
    	 sb.append(new StringBuffer().append("m_strCategoryName :").append(this.categoryName).append("\n").toString());
    	 sb.append(new StringBuffer().append("m_strCategoryImage :").append(this.categoryImage).append("\n").toString());
    	 sb.append(new StringBuffer().append("m_nGameCount :").append(this.gameCount).append("\n").toString());
    	 sb.append(new StringBuffer().append("m_strFeaturedGame1 :").append(this.featuredGame1).append("\n").toString());
    	 sb.append(new StringBuffer().append("m_strFeaturedGame2 :").append(this.featuredGame2).append("\n").toString());
    	 sb.append(new StringBuffer().append("m_strFeaturedGame3 :").append(this.featuredGame3).append("\n").toString());
    	 return sb.toString();
    }
}
