/*
 * Holds one game's data: identity, pictures, rating, rankings, counts, description, and
 * index-parallel arrays for reviews, offers, related items and large pictures. The no-argument
 * constructor fills sample content. The byte constructor sets every string, array and array
 * element to an empty string, zero or a fixed flag, so none of them is null. toString joins the
 * scalar fields, each behind a bracketed tag, and leaves out the arrays and priceType.
 */
package unnamed;

// 游戏信息
public final class GameInfo {
    public String gameId;
    public String title;
    public String picUrl;
    public String daohangPicUrl;
    /**
     * Stored as a byte, so it ranges from -128 to 127; the constructors set 7 and 0.
     */
    public byte stars;
    public byte chargeType;
    public byte priceType;
    /**
     * Free text about charges, kept apart from the numeric chargeType and priceType.
     */
    public String freeOrNot;
    public int classOrder;
    public int totalOrder;
    public boolean sale;
    public int downCount;
    public int articleCount;
    public String introduction;
    public String fileSize;
    public String deployTime;
    public String[] reviews;
    /**
     * Flags matched by index to offerNames and offerIds; both constructors build three of them.
     */
    public int[] offerFlags;
    public String[] relatedNames;
    public String[] relatedIds;
    /**
     * Flags matched by index to relatedNames and relatedIds; both constructors set all three to 1.
     */
    public int[] relatedFlags;
    public String[] offerNames;
    public String[] offerIds;
    public String[] bigPicUrls;

    public GameInfo() {
        // This constructor fills sample display data; offerIds and relatedIds stay null, while
        // priceType, chargeType and sale keep their defaults.
        gameId = "00112233445566778899aabbccddeeff";
        title = "魔法三国之血战赤壁";
        picUrl = "http://localhost/i/news.jpg";
        daohangPicUrl = "";
        stars = 7;
        classOrder = 123;
        totalOrder = 7890;
        freeOrNot = "下载免费,道具收费";
        downCount = 1000;
        articleCount = 200;
        introduction = "拥有炫酷的装扮，每种装扮都会给玩家带来属性的提升和外观的变化，你可以在游戏中自由选择自己喜欢的装扮，还可以合成装扮来提升装扮属性。游戏中的武器防具强化系统，可以把你喜欢的任何武器防具进行强化升级。与别的游戏不同的是，强化没有封顶，只要你有信心和勇气，加上一点点的运气，你会创造无与伦比的神器！\n游戏中有五个各具特色的职业可以供你自由选择，他们分别是刚正爽直的鬼剑士，以抓抱近身格斗见长的格斗家，放荡不羁的枪手，使用元素魔法召唤恶魔的魔法师，以及攻防平衡的圣职者。每个职业都会随着等级的提升而进行转职，从而拥有不同的角色能力，同时“觉醒”的加入，更加赋予了各个角色与众不同的特色。\n玩家在游戏中可以通过精妙的操作、灵敏的反应以及对技能组合的理解，打出华丽的连续技并最终战胜对手。随着人物角色的逐渐强大和玩家对游戏理解的深入，越来越多的技能组合可以被探索和使用，战斗技巧的提升无穷无尽，每天都会遇到不同的对手，实现战斗技巧的突破。";
        fileSize = "234K";
        deployTime = "2009-10";
        // reviews and offerFlags hold three entries each.
        reviews = new String[3];
        reviews[0] = "1.这游戏很耐玩,非常棒";
        reviews[1] = "2.其他地方都没找到,就这里有";
        reviews[2] = "3.很经典,很容易操作";
        offerFlags = new int[3];
        offerFlags[0] = 1;
        offerFlags[1] = 0;
        offerFlags[2] = 1;
        // relatedNames and relatedFlags are also parallel arrays of three.
        relatedNames = new String[3];
        relatedNames[0] = "角色-魔影狂刀之四界争雄";
        relatedNames[1] = "角色-三国演义";
        relatedNames[2] = "角色-新西游记";
        relatedFlags = new int[3];
        relatedFlags[0] = 1;
        relatedFlags[1] = 1;
        relatedFlags[2] = 1;
        offerNames = new String[3];
        offerNames[0] = "仅十个积分即得大富翁完";
        offerNames[1] = "20积分+1个U币购买达二";
        offerNames[2] = "5个积分换契约新手卡";
        // Two large pictures, one fewer than the other lists hold.
        bigPicUrls = new String[2];
        bigPicUrls[0] = "http://203.0.113.10/store/images/bigpic1.png";
        bigPicUrls[1] = "http://203.0.113.10/store/images/bigpic2.png";
    }

    /**
     * The byte argument is never read and only tells this overload apart from the sample one. Here
     * priceType and chargeType start at 1 instead of 0. The offer flags start as 1, 0, 0 rather
     * than the sample's 1, 0, 1. Unlike the sample constructor, offerIds and relatedIds are filled
     * with empty strings.
     */
    public GameInfo(byte initializer) {
        gameId = "";
        this.title = "";
        this.picUrl = "";
        this.daohangPicUrl = "";
        this.priceType = 1;
        this.chargeType = 1;
        this.stars = 0;
        this.classOrder = 0;
        this.totalOrder = 0;
        this.freeOrNot = "";
        this.downCount = 0;
        this.articleCount = 0;
        this.introduction = "";
        this.fileSize = "";
        this.deployTime = "";
        this.reviews = new String[3];
        this.reviews[0] = "";
        this.reviews[1] = "";
        this.reviews[2] = "";
        this.offerFlags = new int[3];
        this.offerFlags[0] = 1;
        this.offerFlags[1] = 0;
        this.offerFlags[2] = 0;
        this.relatedIds = new String[3];
        this.relatedIds[0] = "";
        this.relatedIds[1] = "";
        this.relatedIds[2] = "";
        this.relatedNames = new String[3];
        this.relatedNames[0] = "";
        this.relatedNames[1] = "";
        this.relatedNames[2] = "";
        this.relatedFlags = new int[3];
        this.relatedFlags[0] = 1;
        this.relatedFlags[1] = 1;
        this.relatedFlags[2] = 1;
        this.offerNames = new String[3];
        this.offerNames[0] = "";
        this.offerNames[1] = "";
        this.offerNames[2] = "";
        this.offerIds = new String[3];
        this.offerIds[0] = "";
        this.offerIds[1] = "";
        this.offerIds[2] = "";
        this.bigPicUrls = new String[2];
        this.bigPicUrls[0] = "";
        this.bigPicUrls[1] = "";
    }

    /**
     * Builds a single line of tag and value pairs with no separators, for example
     * "[m_nGameStars]7[m_nChargeType]0" for the sample. Booleans print as true or false.
     */
    public final String toString() {
        final StringBuffer buff = new StringBuffer();
        buff.append("[m_strGameId]").append(this.gameId); // 游戏ID
        buff.append("[m_strGameTitle]").append(this.title); // 游戏名称
        buff.append("[m_strGamePicUrl]").append(this.picUrl); // 游戏图片地址
        buff.append("[m_strGameDaohangPicUrl]").append(this.daohangPicUrl); // 游戏导航图标地址
        buff.append("[m_nGameStars]").append(this.stars); // 星级
        buff.append("[m_nChargeType]").append(this.chargeType); // 资费类型
        buff.append("[m_strFreeOrNot]").append(this.freeOrNot); // 收费性描述
        buff.append("[m_nClassOrder]").append(this.classOrder); // 同类排名
        buff.append("[m_nTotalOrder]").append(this.totalOrder); // 总排名
        buff.append("[m_boolIsSale]").append(this.sale); // 是否打折
        buff.append("[m_nGameDownCount]").append(this.downCount); // 总下载
        buff.append("[m_nGameArticleCount]").append(this.articleCount); // 精彩点评总数

        buff.append("[m_strGameIntroduction]").append(this.introduction); // 游戏简介
        buff.append("[m_strFileSize]").append(this.fileSize); // 游戏文件大小
        buff.append("[m_strDeployTime]").append(this.deployTime); // 收录时间
        return buff.toString();
    }
}
