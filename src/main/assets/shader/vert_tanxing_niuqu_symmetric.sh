// Symmetric bend: both sides of the line through (aCx, aCy) along axis lift by aF, more the
// farther they lie from it.
uniform mat4 uMVPMatrix;
attribute vec3 aPosition;
attribute vec2 aTexCoor;
varying vec2 vTextureCoord;
uniform float aF;
uniform float aCx;
uniform float aCy;
uniform float aW;
uniform float aH;
uniform vec2 axis;
uniform float aMaxDegree;
void main() {
    vec3 p = aPosition;
    vec2 dir = length(axis) > 0.0 ? normalize(axis) : vec2(1.0, 0.0);
    vec2 rel = p.xy - vec2(aCx, aCy);
    float distance = abs(rel.x * dir.y - rel.y * dir.x) / max(max(aW, aH), 0.0001);
    p.z += aF * distance * max(aW, aH) * tan(radians(aMaxDegree));
    gl_Position = uMVPMatrix * vec4(p, 1.0);
    vTextureCoord = aTexCoor;
}
