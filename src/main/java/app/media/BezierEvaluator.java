package app.media;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

/**
 * Quadratic Bézier using controlPoint as the control point. At t = 0.5 the result is 0.25·start +
 * 0.5·control + 0.25·end.
 */
public class BezierEvaluator implements TypeEvaluator{

    //控制点
    PointF controlPoint;
    PointF tempPoint = new PointF();

    public BezierEvaluator(PointF controlPoint) {
        this.controlPoint = controlPoint;
    }

    @Override
    public Object evaluate(float t, Object startValue, Object endValue) {

        //获取开始点
        PointF startPoint = (PointF) startValue;

        //得到结束点
        PointF endPoint = (PointF) endValue;

        //按照公式计算当前点的坐标
        tempPoint.x = startPoint.x * (1 - t) * (1 - t) + 2 * controlPoint.x * t * (1 - t) + endPoint.x * t * t;

        tempPoint.y = startPoint.y * (1 - t) * (1 - t) + 2 * controlPoint.y * t * (1 - t) + endPoint.y * t * t;
        // The same PointF is returned on every call, so callers keeping a value must copy it.
        return tempPoint;
    }
}
