package net.sybezo.shapesimage;

public final class R {
    public static final class attr {
        public static final int shape = 2130837783;
        public static final int shapeDrawable = 2130837784;
    }
    public static final class drawable {
        public static final int android = 2131099732;
        public static final int apple = 2131099733;
        public static final int apple_logo = 2131099734;
        public static final int battery = 2131099738;
        public static final int beaker = 2131099739;
        public static final int bell = 2131099740;
        public static final int bookmark = 2131099741;
        public static final int bowl = 2131099742;
        public static final int circle = 2131099744;
        public static final int cloud = 2131099746;
        public static final int coffee_mug = 2131099747;
        public static final int cross = 2131099748;
        public static final int delete = 2131099749;
        public static final int duck = 2131099750;
        public static final int ellipse = 2131099751;
        public static final int folder = 2131099753;
        public static final int ghost = 2131099754;
        public static final int guitar_pick = 2131099761;
        public static final int heart_broken = 2131099762;
        public static final int heart_vector = 2131099763;
        public static final int hexagon = 2131099764;
        public static final int label = 2131099770;
        public static final int leaf = 2131099771;
        public static final int light_bulb = 2131099772;
        public static final int lock = 2131099773;
        public static final int message = 2131099774;
        public static final int message_reply = 2131099775;
        public static final int messenger = 2131099776;
        public static final int octagon = 2131099789;
        public static final int puzzle = 2131099793;
        public static final int round_corner = 2131099796;
        public static final int sheild = 2131099800;
        public static final int shopping_bag = 2131099801;
        public static final int snow_man = 2131099802;
        public static final int tag = 2131099803;
        public static final int tennis_ball = 2131099804;
        public static final int thumb_down = 2131099806;
        public static final int thumb_up = 2131099807;
        public static final int tie = 2131099808;
        public static final int tooltip = 2131099809;
        public static final int tree = 2131099812;
        public static final int triangle = 2131099813;
        public static final int trophy = 2131099814;
        public static final int twitter_bird = 2131099815;
        public static final int video = 2131099816;
        public static final int water_drop = 2131099817;
        public static final int xbox = 2131099818;
    }
    public static final class id {
        public static final int android = 2131165214;
        public static final int apple = 2131165215;
        public static final int apple_logo = 2131165216;
        public static final int battery = 2131165220;
        public static final int beaker = 2131165221;
        public static final int bell = 2131165223;
        public static final int bookmark = 2131165225;
        public static final int bowl = 2131165227;
        public static final int circle = 2131165238;
        public static final int cloud = 2131165243;
        public static final int coffee_mug = 2131165244;
        public static final int cross = 2131165247;
        public static final int custom = 2131165248;
        public static final int delete = 2131165252;
        public static final int duck = 2131165256;
        public static final int ellipse = 2131165258;
        public static final int folder = 2131165266;
        public static final int ghost = 2131165269;
        public static final int guitar_pick = 2131165278;
        public static final int heart = 2131165280;
        public static final int heart_broken = 2131165281;
        public static final int hexagon = 2131165282;
        public static final int label = 2131165295;
        public static final int leaf = 2131165297;
        public static final int light_bulb = 2131165299;
        public static final int lock = 2131165304;
        public static final int message = 2131165307;
        public static final int message_reply = 2131165308;
        public static final int messenger = 2131165309;
        public static final int octagon = 2131165320;
        public static final int puzzle = 2131165331;
        public static final int rounded = 2131165338;
        public static final int sheild = 2131165354;
        public static final int shopping_bag = 2131165356;
        public static final int snowman = 2131165361;
        public static final int tag = 2131165377;
        public static final int tennis_ball = 2131165379;
        public static final int thumb_down = 2131165384;
        public static final int thumb_up = 2131165385;
        public static final int tie = 2131165386;
        public static final int tooltip = 2131165391;
        public static final int tree = 2131165394;
        public static final int triangle = 2131165395;
        public static final int trophy = 2131165396;
        public static final int twitter_bird = 2131165399;
        public static final int video = 2131165403;
        public static final int water_drop = 2131165406;
        public static final int xbox = 2131165410;
    }
    public static final class string {
        public static final int app_name = 2131558429;
    }
    public static final class styleable {
        public static final int[] ShapesImage = { 2130837783, 2130837784 };
        public static final int ShapesImage_shape = 0;
        public static final int ShapesImage_shapeDrawable = 1;
    }
}
