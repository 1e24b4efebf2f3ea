/*
 * Stand-in for MagicIndicator's PositionData
 * (net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData): where one title
 * view sits inside the navigator, handed to the indicator.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.model;

public class PositionData {
    public int mLeft;
    public int mTop;
    public int mRight;
    public int mBottom;
}
