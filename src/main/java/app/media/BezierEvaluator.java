package app.media;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

/**
 * Quadratic Bézier using pointF2 as the control point. At t = 0.5 the result is 0.25·start +
 * 0.5·control + 0.25·end.
 */
public class BezierEvaluator implements TypeEvaluator{

    //控制点
    PointF pointF2;
    PointF tempPoint = new PointF();

    public BezierEvaluator(PointF pointF2) {
        this.pointF2 = pointF2;
    }

    @Override
    public Object evaluate(float t, Object startValue, Object endValue) {

        //获取开始点
        PointF pointF0 = (PointF) startValue;

        //得到结束点
        PointF pointF3 = (PointF) endValue;

        //按照公式计算当前点的坐标
        tempPoint.x = pointF0.x * (1 - t) * (1 - t) + 2 * pointF2.x * t * (1 - t) + pointF3.x * t * t;

        tempPoint.y = pointF0.y * (1 - t) * (1 - t) + 2 * pointF2.y * t * (1 - t) + pointF3.y * t * t;
        // The same PointF is returned on every call, so callers keeping a value must copy it.
        return tempPoint;
    }
}
