// Dent: the surface sinks around the point (aCx, aCy) by aF, fading out over the sprite's size.
// axis is bound by the program but the plain dent does not need it.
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
    vec2 d = vec2((p.x - aCx) / max(aW, 0.0001), (p.y - aCy) / max(aH, 0.0001));
    float falloff = max(0.0, 1.0 - length(d));
    p.z -= aF * falloff * max(aW, aH) * sin(radians(aMaxDegree));
    gl_Position = uMVPMatrix * vec4(p, 1.0);
    vTextureCoord = aTexCoor;
}
