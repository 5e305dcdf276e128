// Twist: rows turn about the vertical line through aCxy by up to aMaxDegree times aF, the more
// the farther they are from the centre row.
uniform mat4 uMVPMatrix;
attribute vec3 aPosition;
attribute vec2 aTexCoor;
varying vec2 vTextureCoord;
attribute float aF;
attribute float aW;
attribute float aH;
attribute vec2 axis;
attribute float aMaxDegree;
uniform float aCxy[2];
uniform float aWH[2];
void main() {
    vec3 p = aPosition;
    float h = max(aWH[1], 0.0001);
    float angle = radians(aMaxDegree) * aF * (p.y - aCxy[1]) / h * axis.y;
    float x = p.x - aCxy[0];
    p.x = aCxy[0] + x * cos(angle);
    p.z += x * sin(angle);
    gl_Position = uMVPMatrix * vec4(p, 1.0);
    vTextureCoord = aTexCoor;
}
